/*
 * Response status code plus helpers for reading it. CONST names the known codes, while isSuccess
 * and getCode read the top-level "code" field straight from raw JSON with org.json, without
 * building a full object. convertCode4DailryTraning turns a code into a string resource for
 * display.
 */
package com.tellenix.bean;

import android.support.annotation.StringRes;

import com.google.gson.Gson;
import com.sytatia.escode.R;

import org.json.JSONObject;

public class Code extends God {
    public static final transient String TAG = "CodeBean";

    // 0：系统内部错误
    // 1：数据查询成功
    // 2：网络异常，请检查网络
    // 3：签名不符
    // 4：没有权限操作
    // 10：用户不存在
    // 11：无效密码
    // 12：解绑次数超过限制
    // 13：该产品不存在
    // 14：重复提交无效
    // 15：不能操作自己的数据
    // 16：渠道不存在
    // 17：用户已被停用
    // 18：不在答题的时间范围内
    // 19：重复数据
    // 20：功能未启用
    // 21：价格不相等
    // 446:用户被封号
    // 505:意见反馈失败
    // 700 注册已存在
    public interface CONST {
        int PROGRAME_ERROR = 0;
        int SUCCESS = 1;
        int NETWORK_ERROR = 2;
        int SIGN_ERROR = 3;
        int PERMISSION_DEF = 4;
        int NOUSER = 10;
        int UNVALID_PASSWORD = 11;
        int UNBIND_TIMES_OVER = 12;
        int NO_PRODUCT = 13;
        int REPEAT_SUBMIT = 14;
        int SELF_OP = 15;
        int NO_CHANNEL = 16;
        int USER_STOP = 17;
        int NOT_IN_TIME_RANGE = 18;
        int DUPLICATE_DATA = 19;
        int FUNCTION_NOT_ENABLED = 20;
        int PRICE_NOT_EQUALS = 21;
        int NO_ROSE = 500;
        int SUBMIT_PARAM_FORMATE_ERROR = 560;
        int RELATION_DATA_LACK = 599;// 插入子表或关链表时，对应主题数据不存在
        int SUBMIT_PARAM_ISEMPTY = 598;// 提交数据的某些参数存在为空的情况
        int USER_ID_IS_EMPTY = 597;//userid不存在
        int ROSE_NO_LOGIN = 596;
        int ROSE_REPET = 446;
        int ROSE_ERROR = 505;
        int USER_EXISTED = 700;

    }

    public int code;

    public int getCode() {
        return code;
    }

    public static Code jsonToObject(String json) {
        return new Gson().fromJson(json, Code.class);
    }

    public boolean isSuccess(){
        // Only code 1 counts as success.
        return code == CONST.SUCCESS;
    }

    /**
     * False when the JSON cannot be parsed or its code is not 1; a missing code reads as 0 through
     * optInt, so "{}" gives false.
     */
    public static boolean isSuccess(String jsonString){
        boolean result = true;
        try {
            int code = new JSONObject(jsonString).optInt("code");
            if(code !=CONST.SUCCESS){
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * Returns defaultCode when parsing fails and also when the key is missing or cannot be read as
     * a number; "{}" with default 5 gives 5.
     */
    public static int getCode(String json, int defaultCode) {
        try {
            return new JSONObject(json).optInt("code", defaultCode);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultCode;
        }
    }

    @StringRes
    public static int convertCode4DailryTraning(String result){
        int resourceId = R.string.dt_nocode;
        // The default handed to getCode is the dt_nocode resource id itself, so an unreadable
        // result makes the switch test that id.
        switch (getCode(result,resourceId)){
            case 0:
                resourceId = R.string.dt_code0_systemError;
                break;
            case 1:
                resourceId = R.string.dt_code1_success;
                break;
            case 13:
                resourceId = R.string.dt_code13_testIdNotExists;
                break;
            case 14:
                resourceId = R.string.dt_code14_submitRepeat;
                break;
            case 18:
                resourceId = R.string.dt_code18_testOutOfTime;
                break;
        }
        // Any code other than 0, 1, 13, 14 or 18 keeps dt_nocode; {"code":14} gives
        // dt_code14_submitRepeat and {"code":2} gives dt_nocode.
        return resourceId;
    }
}
