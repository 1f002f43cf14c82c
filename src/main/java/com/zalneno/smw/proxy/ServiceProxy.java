/*
 * Wraps ServiceAgent queries for channel adverts, channels, service lists, recommendations and
 * search, all answering through ServiceCallback. Each method reports 702 when the agent is
 * missing. Otherwise it builds a parameter map, sends it, and treats status 200 with head.rtnCode
 * "000000" (ignoring case) as success. The four channel and list queries pass the whole reply as
 * JSON text and map any other rtnCode to 999999. Recommendation and search pass only the body and
 * report the rtnCode parsed as an integer. Any non-200 status or null reply gives 0.
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.ServiceAgent;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description: 服务代理类
 */

public class ServiceProxy extends BaseProxy {

    private static final String TAG = "ServiceProxy";
    private static ServiceProxy sInstance;
    private ServiceAgent mServiceAgent;

    private ServiceProxy(Context context) {
        super(context);
        if (mServiceAgent == null) {
            mServiceAgent = new ServiceAgent();
        }
    }

    /**
     * Synchronized lazy creation means one instance per process, built with the first caller's
     * context.
     */
    public static synchronized ServiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceProxy(context);
        }
        return sInstance;
    }

    @Override
    protected void initialize() {

    }

    /**
     * 频道广告图片查询
     *
     * @param cityId     城市Id
     * @param positionId 广告位id
     * @param resolution 分辨率
     * @param cb         回调
     */
    public void getChannelAdList(String cityId, String positionId, String resolution, final ServiceCallback cb) {

        // A null callback does not stop the request; results are then discarded, since every
        // delivery checks cb.
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");

            if (cb != null) {
                cb.onFailed(702);
            }
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("cityId", cityId);
            params.put("positionId", positionId);
            params.put("resolution", resolution);
            mServiceAgent.getChannelAdList(params, new BaseAgent.AgentCallback() {

                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optJSONObject("head").
                                optString("rtnCode");
                        if (rtnCode.equalsIgnoreCase("000000")) {
                            if (cb != null) {
                                // The whole reply, head included, is passed as JSON text, and the
                                // caller parses it.
                                cb.onSuccess(jsonObj.toString());
                            }
                        } else if (cb != null) {
                            // The server's own code is replaced by the fixed value 999999.
                            cb.onFailed(999999);
                        }
                    } else if (cb != null) {
                        // 0 covers both a non-200 status and a 200 status with no parsed reply.
                        cb.onFailed(0);
                    }
                }
            });
        }
    }


    /**
     * 频道查询
     *
     * @param cityId 城市id
     * @param cb     回调
     */
    public void getChannelInfo(String cityId, final ServiceCallback cb) {

        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");

            if (cb != null) {
                cb.onFailed(702);
            }
        } else {
            // An empty cityId sends null params, so no cityId key is sent at all.
            HashMap<String, Object> params = null;
            if (!cityId.isEmpty()) {
                params = new HashMap<String, Object>();
                params.put("cityId", cityId);
            }

            mServiceAgent.getChannelInfo(params, new BaseAgent.AgentCallback() {

                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optJSONObject("head").
                                optString("rtnCode");
                        if (rtnCode.equalsIgnoreCase("000000")) {
                            if (cb != null) {
                                // The date is stored through SpUtils under "last_channel_datetime"
                                // before onSuccess runs, so the callback can already read it. It
                                // is stored only on success and only when a callback exists.
                                String currentdate= DateUtil.getCurrentDateStr();
                                SpUtils.putValueToSp(mContext, "last_channel_datetime",currentdate);
                                cb.onSuccess(jsonObj.toString());
                            }
                        } else if (cb != null) {
                            cb.onFailed(999999);
                        }
                    } else if (cb != null) {
                        cb.onFailed(0);
                    }
                }
            });
        }
    }

    /**
     * 频道服务列表
     *
     * @param positionCode 频道id
     * @param areaId       城市id
     * @param cb           回调
     */
    public void getServiceList(String positionCode, String areaId, final ServiceCallback cb) {

        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");

            if (cb != null) {
                cb.onFailed(702);
            }
        } else {
            // Sends the channel code and area as given, with no null or empty check.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("positionCode", positionCode);
            params.put("areaId", areaId);
            mServiceAgent.getServiceList(params, new BaseAgent.AgentCallback() {

                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optJSONObject("head").
                                optString("rtnCode");
                        if (rtnCode.equalsIgnoreCase("000000")) {
                            if (cb != null) {
                                cb.onSuccess(jsonObj.toString());
                            }
                        } else if (cb != null) {
                            cb.onFailed(999999);
                        }
                    } else if (cb != null) {
                        cb.onFailed(0);
                    }
                }
            });
        }
    }

    /**
     * @Description: 更多服务查询(二级查询)
     */
    public void getMoreServiceList(String positionCode, String cityCode, final ServiceCallback cb) {

        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");

            if (cb != null) {
                cb.onFailed(702);
            }
        } else {

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("positionCode", positionCode);
            // This query uses the key cityCode, where getServiceList uses areaId.
            params.put("cityCode", cityCode);

            mServiceAgent.getMoreServiceList(params, new BaseAgent.AgentCallback() {

                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optJSONObject("head").
                                optString("rtnCode");
                        if (rtnCode.equalsIgnoreCase("000000")) {
                            if (cb != null) {
                                cb.onSuccess(jsonObj.toString());
                            }
                        } else if (cb != null) {
                            cb.onFailed(999999);
                        }
                    } else if (cb != null) {
                        cb.onFailed(0);
                    }
                }
            });
        }
    }

    /**
     * @Description: 推荐服务查询
     */
    public void recommondService(String areaCode, String imageFlag, final ServiceCallback cb) {

        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");

            if (cb != null) {
                cb.onFailed(702);
            }
        } else {

            // A capacity of 2 matches the two entries put below.
            HashMap<String, Object> params = new HashMap<>(2);
            params.put("areaCode", areaCode);
            params.put("imageFlag", imageFlag);

            mServiceAgent.recommondService(params, new BaseAgent.AgentCallback() {

                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optJSONObject("head").
                                optString("rtnCode");
                        if (rtnCode.equalsIgnoreCase("000000")) {
                            if (cb != null) {
                                // Only the body text is passed, not the whole reply as in the
                                // channel queries.
                                cb.onSuccess(jsonObj.optString("body"));
                            }
                        } else if (cb != null) {
                            // The failure code is the rtnCode parsed as an integer. For example,
                            // "100201" gives 100201 and "000123" gives 123, while a non-numeric
                            // code makes parseInt throw NumberFormatException inside this
                            // callback.
                            cb.onFailed(Integer.parseInt(rtnCode));
                        }
                    } else if (cb != null) {
                        cb.onFailed(0);
                    }
                }
            });
        }
    }

    /**
     * @Description: 搜索查询
     */
    public void searchService(String searchInfo, String areaCode, String imageFlag, final ServiceCallback cb) {

        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");

            if (cb != null) {
                cb.onFailed(702);
            }
        } else {

            // A capacity of 4 leaves room for the three entries put below.
            HashMap<String, Object> params = new HashMap<>(4);
            params.put("searchInfo", searchInfo);
            params.put("areaCode", areaCode);
            params.put("imageFlag", imageFlag);

            mServiceAgent.searchService(params, new BaseAgent.AgentCallback() {

                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optJSONObject("head").
                                optString("rtnCode");
                        if (rtnCode.equalsIgnoreCase("000000")) {
                            if (cb != null) {
                                cb.onSuccess(jsonObj.optString("body"));
                            }
                        } else if (cb != null) {
                            // Same parsing as in recommondService: a numeric rtnCode becomes the
                            // error code, and a non-numeric one throws.
                            cb.onFailed(Integer.parseInt(rtnCode));
                        }
                    } else if (cb != null) {
                        cb.onFailed(0);
                    }
                }
            });
        }
    }

    /**
     * Shared by every query here. errCode is 702 for a missing agent, 0 for a bad status or
     * missing reply, 999999 for a refused channel or list query, or the parsed rtnCode for
     * recommendation and search.
     */
    public interface ServiceCallback {
        void onSuccess(String resp);

        void onFailed(@Const.ErrorCode int errCode);
    }

}
