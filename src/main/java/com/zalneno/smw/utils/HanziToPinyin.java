/*
 * Tokenizes text through a lazily created shared instance: get walks the input by code point,
 * buffering ASCII letters and digits and flushing them as one LATIN token when any other character
 * or the end arrives, while each Han character is transliterated on its own.
 */
package com.zalneno.smw.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens: each Chinese character becomes a PINYIN token whose target is its
 * pinyin in upper case without tones; runs of Latin letters and digits become one LATIN token;
 * any other character (spaces aside) becomes an UNKNOWN token.
 */
public class HanziToPinyin {

    private static HanziToPinyin sInstance;

    /**
     * ICU chain: Han-Latin gives pinyin with tone marks, Latin-ASCII strips the marks and
     * Any-Upper capitalizes, so 张 becomes ZHANG.
     */
    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            i += Character.charCount(cp);
            String ch = new String(Character.toChars(cp));
            // Only ASCII letters and digits are buffered; a letter such as é falls through to an
            // UNKNOWN token.
            if (cp < 128 && Character.isLetterOrDigit(cp)) {
                latin.append(ch);
                continue;
            }
            addLatin(tokens, latin);
            // Trace for "张3a 李": 张 gives PINYIN ZHANG, 3 and a are buffered, the space flushes
            // LATIN 3a and is then dropped, and 李 gives PINYIN LI.
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                String pinyin;
                // The one transliterator is shared by every caller of the singleton, so its use is
                // serialized.
                synchronized (mTransliterator) {
                    pinyin = mTransliterator.transliterate(ch).trim();
                }
                tokens.add(new Token(Token.PINYIN, ch, pinyin));
            } else if (!Character.isWhitespace(cp)) {
                tokens.add(new Token(Token.UNKNOWN, ch, ch));
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
