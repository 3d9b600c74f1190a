/*
 * Parses the XML reply to a payment request from an input stream, in one pass inside the
 * constructor. Only the return_code, return_msg, nonce_str, prepay_id and sign elements are read,
 * and each value passes through trim to strip CDATA markers. isSuccess then judges the reply from
 * return_code alone.
 */
package com.tellenix.func.shop.order;

import android.support.annotation.Keep;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Description：封装微信调微信支付的请求参数的返回数据
 *
 */
@Keep
class WechatOrderInfo {

    String return_code;
    String return_msg;

    String appid;
    String mch_id;
    String nonce_str;
    String sign;
    String result_code;
    String prepay_id;
    String trade_type;

    public String getReturn_msg() {
        return return_msg;
    }

    public String getSign() {
        return sign;
    }


    public String getPrepay_id() {
        return prepay_id;
    }


    public String getNonce_str() {
        return nonce_str;
    }


    public String getReturn_code() {
        return return_code;
    }


    /**
     * Parse errors propagate as XmlPullParserException or IOException, and this constructor does
     * not close the stream.
     */
    public WechatOrderInfo(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "utf-8");
        // Starts with next(), so the first event handled is the one after START_DOCUMENT. Unknown
        // tags and every event other than START_TAG are skipped.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // nextText reads the element's text and leaves the parser on its END_TAG, so
                    // the following next() moves on to the next sibling.
                    switch (parser.getName()) {
                        case "return_code":
                            this.return_code = trim(parser.nextText());
                            break;
                        case "return_msg":
                            this.return_msg = trim(parser.nextText());
                            break;

                        case "nonce_str":
                            this.nonce_str = trim(parser.nextText());
                            break;
                        case "prepay_id":
                            this.prepay_id = trim(parser.nextText());
                            break;
                        case "sign":
                            this.sign = trim(parser.nextText());
                            break;
                    }

                    break;


            }
            eventType = parser.next();
        }
    }

    /**
     * True when StringUtils.equals holds for "SUCCESS" and return_code. A response that failed to parse leaves
     * return_code null.
     */
    public boolean isSuccess() {
        return StringUtils.equals("SUCCESS", return_code);
    }

    /**
     * Removes every "![CDATA", "[" and "]" anywhere in the text, not only a surrounding wrapper.
     * For example, "![CDATA[wx123]]" becomes "wx123". Returns null when StringUtils.isNotEmpty(str) does not hold.
     */
    static String trim(String str) {
        return StringUtils.isNotEmpty(str) ? str.replace("![CDATA", "")
                .replace("]", "")
                .replace("[", "") : null;
    }


}
