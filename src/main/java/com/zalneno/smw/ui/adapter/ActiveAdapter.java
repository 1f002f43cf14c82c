/*
 * Shows one swipeable page per channel item, filled with a short list of either articles or
 * question threads, depending on isNews. instantiateItem inflates each page once, caches it in
 * views, and starts a request for it. makeCurrentRequest can reissue the request later. Each
 * request first reports any result cached in shared preferences, then fetches from the server.
 * Every outcome passes through sendResultMessage, which marks the page loaded, notifies the
 * callback and posts to mHandler. mHandler rebuilds the page's rows and toggles the parent's "no
 * more" panel for the visible page. Tapping a row opens the matching detail screen.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoImageArticleDetailActivity;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.widget.ActiveView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one page per ChannelItem. views, child_counts and loaded are parallel arrays sized from
 * the list passed to the constructor, so every position used here must stay below that original
 * size.
 */
@SuppressWarnings("deprecation")
public class ActiveAdapter extends PagerAdapter{
	
	 /**
	  * Chooses between article mode and question mode for requests, row layout, placeholder image
	  * and cache key prefix.
	  */
	 public boolean isNews;
    
    /**
     * Receives whether a page request produced data to show. It runs on whichever thread delivers
     * the result, before mHandler has redrawn the rows.
     */
    public interface OnRequestCallback{
    	void onRequest(boolean success);
    }
    
    /**
     * Set only by makeCurrentRequest and kept afterwards, so it also hears about pages
     * instantiated later.
     */
    OnRequestCallback callback;
    
    /**
     * The caller's list is stored by reference. getCount and getItem read it directly.
     */
    List<ChannelItem> channelItems;
    Context context;

    /**
     * For the two update codes, arg1 carries the page position and obj the result list. For
     * PARENT_VISIBILITY, a non-null obj shows the panel.
     */
    private final static int UPDATE_NEWS_MSG = 1;
    private final static int UPDATE_QUESTION_MSG = 2;
    private final static int PARENT_VISIBILITY = 3;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread creating the
     * adapter. All row building happens there rather than on the request callback thread.
     */
    private final Handler mHandler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_NEWS_MSG:
                    // Messages for positions at or beyond the page count are dropped.
                    if(msg.arg1 < getCount()) {
                    	
                    	ResUtil res = ResUtil.getResofR(context);

                        List<ArticleBasicVo> articList = (List<ArticleBasicVo>) msg.obj;


                        // The page root inflated from active_adapter_view is cast to LinearLayout
                        // and used directly as the row container.
                        LinearLayout container = (LinearLayout)views[msg.arg1];
                        // Recorded so getChildCount can report how many rows the page shows now.
                        child_counts[msg.arg1] = articList.size();
                        int adapter_item = ResUtil.getResofR(context).getLayout("active_adapter_item1");

                        for(int i = 0; i < articList.size(); ++i) {

                        	final ArticleBasicVo vo = articList.get(i);
                        	final View subView;

                        	// Reuse an existing row if the container already has one at this index
                        	if(container.getChildCount() > i) {
                        		subView = container.getChildAt(i);
                        	}
                        	else {
                        		subView = View.inflate(context, adapter_item, null);
                        	}

                        	final TextView title  = (TextView) subView.findViewById(res.getId("tv_title"));
                            final TextView summer = (TextView) subView.findViewById(res.getId("tv_summer"));
                            final ImageView image = (ImageView) subView.findViewById(res.getId("iv_image"));
                            
                            // The row at index 2, the third one, hides its id_border view.
                            if (i == 2) {
                            	View idBorder = subView.findViewById(res.getId("id_border"));
                            	idBorder.setVisibility(View.GONE);
                            }
                            
                            // 10dp converted to pixels. The title gets this right padding whenever
                            // the image is hidden, and zero padding once an image loads.
                            final int padding = CommonUtil.dip2px(context,10);


                            title.setText(vo.getName());
                            summer.setText(vo.getSummary());

                            if(vo.getImgUrl() != null) {
                                // imgUrl may hold several comma-separated URLs, and only the first
                                // is displayed. For example, "a.jpg,b.jpg" loads a.jpg.
                                String []imageUrls = vo.getImgUrl().split(",");

                                // The listener runs after the load ends, so image visibility and
                                // title padding follow the actual outcome. Meanwhile options shows
                                // the placeholder drawable.
                                ImageLoader.getInstance().displayImage(imageUrls[0], image, options, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        image.setVisibility(View.GONE);
                                        title.setPadding(0, 0, padding, 0);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        image.setVisibility(View.VISIBLE);
                                        title.setPadding(0, 0, 0, 0);
                                    }
                                });
                            } else {
                                image.setVisibility(View.GONE);
                                title.setPadding(0, 0, padding, 0);
                            }

                         
                            // Freshly inflated rows have no parent and are appended. Reused rows
                            // are already in the container.
                            if(subView.getParent() == null) {
                            	container.addView(subView);
                            }

                            // The listener is replaced on every pass, so a reused row opens the
                            // article now bound to it, not an earlier one.
                            subView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	gotoArticleDetail(vo);
                                }
                            });
                        }
                        // Rows left from a longer earlier list go.
                        container.removeViews(articList.size(), container.getChildCount() - articList.size());
                    }
                    break;
                case UPDATE_QUESTION_MSG:
                    // Same row reuse and trimming as the article branch, but with the question
                    // layout.
                    if(msg.arg1 < getCount()) {
                    	
                    	ResUtil res = ResUtil.getResofR(context);

                        List<QuestionThreadModel>questionlist = (List<QuestionThreadModel>)msg.obj;


                        LinearLayout container = (LinearLayout)views[msg.arg1];
                        child_counts[msg.arg1] = questionlist.size();
                        int adapter_item = ResUtil.getResofR(context).getLayout("active_adapter_item2");

                        for(int i = 0; i < questionlist.size(); ++i) {

                        	final QuestionThreadModel vo = questionlist.get(i);
                        	final View subView;

                            if(container.getChildCount() > i) {
                        		subView = container.getChildAt(i);
                        	}
                        	else {
                        		subView = View.inflate(context, adapter_item, null);
                        	}

                            TextView title  = (TextView) subView.findViewById(res.getId("tv_title"));
                            final TextView summer = (TextView) subView.findViewById(res.getId("tv_summer"));
                            final TextView state = (TextView) subView.findViewById(res.getId("tv_state"));
                            final ImageView header = (ImageView) subView.findViewById(res.getId("tv_header"));



                           
                            // Visibility is reset first because a reused row may have been made
                            // INVISIBLE by an earlier pass.
                            state.setVisibility(View.VISIBLE);
                            // Status 0 and status 8 each get a fixed drawable. Any other status
                            // shows the answered drawable only when answer content exists.
                            // Otherwise the state view is hidden but still keeps its space.
                            switch (vo.getStatus()) {
                            case 0:
                            	int id = res.getDrawable("ic_status_unapplied");
                            	state.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
                            	break;
                            case 8:
                            	 id = res.getDrawable("ic_status_resolved");
                            	state.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
                            	break;
                            default:

                            	if(vo.getAnswerContent() != null){
                            		 id = res.getDrawable("ic_status_answered");
                            		state.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
                            	}
                            	else
                            	   state.setVisibility(View.INVISIBLE);
                            	break;
                            }

                            title.setText(vo.getUserName());
                            // filter turns null or empty content into two spaces.
                            summer.setText(filter(vo.getContent()));

                            // The avatar URL is the configured base, then the user id, then
                            // ".jpg", then the tag from MyHomePageFragment.getTag. It is skipped
                            // when the id is empty.
                            if(!vo.getUserId().isEmpty()) {
                                ImageLoader.getInstance().displayImage(ServerConfig.getAvatarUrl()+(vo.getUserId())+".jpg"+ MyHomePageFragment.getTag(context), header, options,null);
                            }

                            if(subView.getParent() == null) {
                            	container.addView(subView);
                            }

                            // Opens VoiceDetailActivity with the event id, a source of 0 and the
                            // question's status.
                            subView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	Intent intent = new Intent(context, VoiceDetailActivity.class);
            						intent.putExtra("event_id", vo.getEventId());
            						intent.putExtra("source", 0);
            						intent.putExtra("status", vo.getStatus());
            						context.startActivity(intent);
                                }
                            });
                        }
                        container.removeViews(questionlist.size(), container.getChildCount() - questionlist.size());
                    }
                    break;
                case PARENT_VISIBILITY:
                	// sendResultMessage passes null after a success and 1 after a failure, so the
                	// panel shows only after failures on the current page.
                	parent.setNomorePanelVisible((msg.obj != null));
                	break;
            }
        }
    };

    /**
     * Used only in article mode to fetch a channel's article list.
     */
    VoiceInformationAgent voiceInformationAgent;
    

    /**
     * Entries are filled once by instantiateItem and never cleared. destroyItem only detaches
     * them.
     */
    View views[];
    /**
     * Rows drawn per page, 0 until a successful result arrives.
     */
    int child_counts[];
    /**
     * True once any result, success or failure, was reported for the page.
     */
    boolean loaded[];
    
    /**
     * Shared by both modes. Images are cached in memory and on disk, and fade in over 300 ms.
     */
    DisplayImageOptions options;
    
    /**
     * Supplies the context, the pager whose current item is compared, and the "no more" panel.
     */
    ActiveView parent;
    
    	
    /**
     * The array sizes fixed here bound every later position lookup.
     */
    public ActiveAdapter(List<ChannelItem> items, ActiveView parent, boolean isNews) {
        this.channelItems = items;
        this.parent = parent;
        this.context = parent.getContext();
        this.isNews = isNews;
        
        this.voiceInformationAgent = new VoiceInformationAgent();
        
        views = new View[items.size()];
        child_counts = new int[items.size()];
        loaded = new boolean[items.size()];
        
        // News pages use a loading image and question pages a default head image, for the loading,
        // empty-URI and failure states alike.
        int default_image_id;
        if(isNews) {
            default_image_id = ResUtil.getResofR(this.context).getDrawable("com_loading_new_110");
        } else {
            default_image_id = ResUtil.getResofR(this.context).getDrawable("icon_default_head");
        }

        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(default_image_id)
        .showImageForEmptyUri(default_image_id)
        .showImageOnFail(default_image_id)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
        
    }

    /**
     * Keeps a row's summary from collapsing when content is missing.
     */
    private static String filter(String str) {
        return TextUtils.isEmpty(str) ? "  " : str;
    }

    @Override
    public int getCount() {
        return channelItems.size();
    }

    public ChannelItem getItem(int position) {
        return channelItems.get(position);
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Detaches the cached view but keeps it in views. Returning to the page then reattaches it
     * without a new request.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	View child = views[position];

	    if(child != null) {
	    	container.removeView(child);
	    }
    }
    
    /**
     * Count of rows drawn by the last successful update for that position.
     */
    public int getChildCount(int position){
    	return child_counts[position];
    }
    
    /**
     * True after the first reported result, even a failed one.
     */
    public boolean isLoaded(int position){
    	return loaded[position];
    }

    /**
     * Inflates and requests only on first use of a position. Later calls reattach the cached view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

    	if(views[position] == null) {
    		views[position] = View.inflate(context, ResUtil.getResofR(this.context).getLayout("active_adapter_view"), null);
    		if(isNews) {
    			makeMorePlainArticleRquest(position);
    		}
    		else {
                Log.e("Picker", "Question request: " + position);
    			queryTreasureList(position);
    		}
    		
    	}
    	container.addView(views[position]);
    	
        return views[position];
    }
    
    /**
     * Stores the callback before requesting, so it hears this request's outcomes. These may be
     * two: the cached result and then the network result.
     */
    public void makeCurrentRequest(int position, OnRequestCallback callback){
    	this.callback = callback;
    	
    	if(isNews) {
			makeMorePlainArticleRquest(position);
		}
		else {
			queryTreasureList(position);
		}
    }
    
    /**
     * 文章请求
     */
    private void makeMorePlainArticleRquest(final int position) {
        // With no channels, a failure is reported without any request.
        if(channelItems.isEmpty()){
            sendResultMessage(UPDATE_NEWS_MSG, false, null, position);
        } else {
        	
            // The selected city code is part of both the cache key and the request.
            String cityId = SpUtils.getStringToSp(context, "selected_city_code");
            final String channelName = channelItems.get(position).channelName;
            
            // For example, channel "local" in city "100" in news mode gives
            // "_NEWS_CACHE_local_100".
            final String cacheKey = getCacheKey(channelName, cityId);

            // Show cached articles first, then refresh from the server
            String body = SpUtils.getStringToSp(context, cacheKey);
            // The cached body is shown at once. The later network result redraws the same page,
            // reusing its rows.
            if(body.length() > 0){
            	List<ArticleBasicVo>articList = new Gson().fromJson(body, new TypeToken<List<ArticleBasicVo>>(){}.getType());
                sendResultMessage(UPDATE_NEWS_MSG, true, articList, position);
            }

            // Server reply handling: every branch that does not find a non-empty article list
            // reports failure for this position.
            voiceInformationAgent.getVoiceInformationListByChannelName(new BaseAgent.AgentCallback() {
			

				@Override
				public void onObjectReceived(int status, JSONObject jsonObj) {
                    
                    // Success needs status 200, a non-null JSON object, and a head.rtnCode equal
                    // to "000000".
                    if (status == 200 && jsonObj != null) {
                        if (jsonObj.optJSONObject("head").optString("rtnCode").equals("000000")) {

                            String body = jsonObj.optString("body");
                            try{
                            	List<ArticleBasicVo> articList = new Gson().fromJson(body, new TypeToken<List<ArticleBasicVo>>(){}.getType());
                                // Only non-empty lists are cached, so an empty reply leaves the
                                // earlier cache and the rows in place.
                                if (articList != null && articList.size() > 0) {

                                    SpUtils.putValueToSp(context, cacheKey, body);
                                    sendResultMessage(UPDATE_NEWS_MSG, true, articList, position);
                                }
                                else{
                                    sendResultMessage(UPDATE_NEWS_MSG, false, null, position);
                                }
                            }
                            catch(Exception e){
                            	sendResultMessage(UPDATE_NEWS_MSG, false, null, position);
                                e.printStackTrace();
                            }

                            
                        } else {
                        	sendResultMessage(UPDATE_NEWS_MSG, false, null, position);
                        }
                    } else {
                    	sendResultMessage(UPDATE_NEWS_MSG, false, null, position);
                    }
                }
            }, channelName, "0", "0", "3", cityId);
        }
        
    }
    
    /**
     * Order matters: loaded is set, then the callback runs, then messages are posted. A failure
     * posts no row update, so rows from an earlier success stay visible.
     */
    private void sendResultMessage(int msg, boolean sucess, Object obj, int position) {
    	
    	loaded[position] = true;
    	
    	if(callback != null) {
    		callback.onRequest(sucess);
    	}
    	
    	// Compared with the position to decide whether the panel change applies to the page on
    	// screen.
    	int selected = parent.getViewPager().getCurrentItem();
        if (sucess) {
        	mHandler.obtainMessage(msg, position, 0, obj).sendToTarget();
       
        	if(selected == position) {
        		mHandler.obtainMessage(PARENT_VISIBILITY, null).sendToTarget();
        	}
        	
        }
        else {
        	if(selected == position) {
        		mHandler.obtainMessage(PARENT_VISIBILITY, 1).sendToTarget();
        	}
        }
        
        Log.i("Picker", "Position: " + position + (isNews ? " news " : " ques ") + " done");
    }
    
    /**
     * Question-mode counterpart of makeMorePlainArticleRquest. It also shows cached data before
     * the network result, except for the user's own list, which is never cached.
     */
    private void queryTreasureList(final int position) {
    	
    	if(channelItems.isEmpty()){
    		sendResultMessage(UPDATE_QUESTION_MSG, false, null, position);
        } else {
        	ChannelItem mChannel = channelItems.get(position);
        	
        	String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        	// Question mode identifies the channel by channelId, while article mode uses
        	// channelName.
        	final String channelName = mChannel.channelId;
        	
        	// Channel "999999" lists the user's own questions
        	if(channelName.equals("999999")){
        		QuestionProxy.getInstance(context).getMyQuestionList("1", "3", new QuestionProxy.QuestionListCallback() {
					
					@Override
					public void onSuccess(int PageNo, int RecordsNo, List<QuestionThreadModel> questionlist) {
						Log.e("Picker", "onSuccess 1, position = " + position);

						if(questionlist != null) {
							Log.e("Picker", "sendResultMessage OK position = " + position);
							// An empty list is reported as failure, so the page keeps its earlier
							// rows.
							sendResultMessage(UPDATE_QUESTION_MSG, questionlist.size() > 0, questionlist, position);
						}
						else {
							Log.e("Picker", "sendResultMessage Fail position = " + position);
							sendResultMessage(UPDATE_QUESTION_MSG, false, null, position);
						}
					}
					
					@Override
					public void onFailed(int status) {
                        Log.e("Picker", "onFailed 1");
                        sendResultMessage(UPDATE_QUESTION_MSG, false, null, position);
					}
				});	
        	}
        	else {	
        		
        		final String cacheKey = getCacheKey(channelName, cityId);

        		String body = SpUtils.getStringToSp(context, cacheKey);
        		// A cache that fails to parse gives a null list, which is reported as failure.
        		if(body.length() > 0){
        			List<QuestionThreadModel> questionlist = null;
        			try {
        				questionlist = parseQuestionList(new JSONObject(body));
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        			sendResultMessage(UPDATE_QUESTION_MSG, questionlist != null, questionlist, position);
        		}

        		VoiceProxy.getInstance(context).getQuestionInfoList("1", "3", cityId, channelName, new BaseProxy.DefaultRequestCallback() {

					@Override
					public void onSuccess(String jsonString) {
						JSONObject body = null;

						try {
							body = new JSONObject(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The raw response is stored before parsing is checked. A reply that does
						// not parse still overwrites the cache, then yields a null list and a
						// failure.
						SpUtils.putValueToSp(context, cacheKey, jsonString);
						List<QuestionThreadModel> questionlist = parseQuestionList(body);
						
						// A reply without resultList reports failure. An empty resultList counts
						// as success and clears every row of the page.
						sendResultMessage(UPDATE_QUESTION_MSG, questionlist != null, questionlist, position);
					
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
						sendResultMessage(UPDATE_QUESTION_MSG, false, null, position);
					}	
				});
        	}

		}		
    }
    
    
    /**
     * Returns null when the input is null or lacks a resultList array. Array entries that are not
     * objects are skipped.
     */
    protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject questionjson) {
		
		JSONArray questionArray;
		JSONObject subObject;
		
		ArrayList<QuestionThreadModel>questionlist = null;
		
		if(questionjson!=null){
			questionArray = questionjson.optJSONArray("resultList");
			if(questionArray!=null){
				questionlist = new ArrayList<QuestionThreadModel>();
				for(int i = 0; i < questionArray.length(); ++i){
					
					subObject = questionArray.optJSONObject(i);
				
					if(subObject!=null){
						QuestionThreadModel model = new QuestionThreadModel();
						model.setEventId(subObject.optString("event_id"));
						model.setCommentNum(subObject.optString("comment_num"));
						model.setUserId(subObject.optString("user_id"));
						model.setUserName(subObject.optString("user_name"));
						model.setUserPhoto(subObject.optString("user_photo"));
						model.setContent(subObject.optString("content"));
						model.setCreateTime(subObject.optString("create_time"));
						model.setImageUrl(subObject.optString("image_url"));
						model.setStatus(subObject.optInt("status"));
						model.setAddress(subObject.optString("address"));
						model.setIsNetReply(subObject.optInt("is_netReply"));	
						model.setIsTop(subObject.optInt("is_top"));
						JSONArray commentarray = subObject.optJSONArray("comment");
						if(commentarray!=null){
							// Reply fields come from the first comment object only. Its
							// answer_content drives the answered icon in the row.
							JSONObject commentobj = commentarray.optJSONObject(0);
							if(commentobj!=null&&commentobj.optString("replier_name")!=null){
								model.setCommentUserType(commentobj.optInt("user_type"));
								model.setReplierName(commentobj.optString("user_name"));
								model.setAnswerContent(commentobj.optString("answer_content"));
								model.setIsAccept(commentobj.optInt("is_accept"));	
								model.setmAnswerUserId(commentobj.optString("user_id"));
							}
						}
						questionlist.add(model);
					}
				}
			}
		}
		
		
		return questionlist;
 	}
    
    /**
     * The prefix keeps news and question caches apart for the same channel and city.
     */
    private String getCacheKey(String channelItem, String cityCode) {
        return (isNews ? "_NEWS_CACHE_" :
                "_QUES_CACHE_") + channelItem + "_" + cityCode;
    }
    
    /**
     * Three routes: outer articles open PluginActivity, business type containing "3" opens the
     * image article screen, and the rest open the plain article screen. Each route logs a
     * statistic event first.
     */
    public void gotoArticleDetail(ArticleBasicVo articleBasicVo) {

        // An outer article with a null URL does nothing.
        if(articleBasicVo.isOuter()) {
            if(articleBasicVo.getOuterUrl() != null) {
                String users = "";
                // The active account's user id goes into the statistic event, or an empty string
                // if no one is signed in.
                UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
                if (userModel != null) {
                    users = userModel.getmUserid();
                }
                String cityId = SpUtils.getStringToSp(context, "selected_city_code");


                StatisticProxy.getInstance().onEvent(context, "m0101",
                        cityId,
                        CommonUtil.getVersion(context), "clk_ser", articleBasicVo.getName(), ""
                        , users);


                Intent intent = new Intent(context, PluginActivity.class);

                intent.putExtra("url", articleBasicVo.getOuterUrl());
                intent.putExtra("title", articleBasicVo.getName());
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("serviceid", "");

                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());

                String imageURL = articleBasicVo.getImgUrl();

                if (imageURL != null) {
                    // As in the row, only the first comma-separated image URL is shared.
                    intent.putExtra("shared_image", imageURL.split(",")[0]);
                }

                context.startActivity(intent);
                Log.i("Voice", "To PluginActivity");
            }
        } else {
        	// This is a substring test, so "3", "13" and "34" all take this route.
        	if(articleBasicVo.getBusinesstype().indexOf("3") >= 0) {
        		
        		String users = "";
                UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
                if (userModel != null) {
                    users = userModel.getmUserid();
                }
                String cityId = SpUtils.getStringToSp(context, "selected_city_code");

                StatisticProxy.getInstance().onEvent(context, "m0101",
                        cityId,
                        CommonUtil.getVersion(context), "clk_news", articleBasicVo.getName(), ""
                        , users);

                Intent intent = new Intent(context, VoiceInfoImageArticleDetailActivity.class);

                intent.putExtra("articleId", articleBasicVo.getId());
                intent.putExtra("commentCount", articleBasicVo.getCommentCount());

                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                // This needs the adapter's context to be an Activity, or the cast throws
                // ClassCastException. The request code is 1.
                intent.putExtra("shared_title", articleBasicVo.getName());
                ((Activity)context).startActivityForResult(intent, 1);
                
                Log.i("Voice", "To VoiceInfoImageArticleDetailActivity");
        	}
        	else {
        		String users = "";
                UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
                if (userModel != null) {
                    users = userModel.getmUserid();
                }
                String cityId = SpUtils.getStringToSp(context, "selected_city_code");

                StatisticProxy.getInstance().onEvent(context, "m0101",
                        cityId,
                        CommonUtil.getVersion(context), "clk_news", articleBasicVo.getName(), ""
                        , users);

                // Same extras as the image route, but started without a result request.
                Intent intent = new Intent(context, VoiceInfoArticleDetailActivity.class);
                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());
                intent.putExtra("articleId", articleBasicVo.getId());
                intent.putExtra("commentCount", articleBasicVo.getCommentCount());

                context.startActivity(intent);
                Log.i("Voice", "To VoiceInfoArticleDetailActivity");
        	}
        }
    }

 
    
}
