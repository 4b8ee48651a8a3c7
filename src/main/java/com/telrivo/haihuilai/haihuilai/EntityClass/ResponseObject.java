/*
 * Wraps a server reply carrying one data value of type T, along with a status code string and a
 * message. isSuccess treats only the exact string "0000" as success. getErrorMsg parses status as
 * an integer and picks a fixed Chinese message for codes 4001 to 4048; otherwise it returns msg,
 * or a generic apology when msg is empty. Status is read by both methods and must be set before
 * either is called.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import android.text.TextUtils;

/**
 * 普通类型
 */
public class ResponseObject<T> {
    /**
     * A numeric code held as text; only the exact string "0000" counts as success.
     */
    private String status;
    /**
     * Generic payload of whatever type the reply was built with; getData returns it without a null
     * check.
     */
    private T data;
    private String msg;
    private boolean isSuccess = false;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Calls equals on status, so a null status throws NullPointerException; "0" or " 0000" are not
     * treated as success.
     */
    public boolean isSuccess() {
        return status.equals("0000");
    }

    /**
     * Works on any status, success included: "0000" parses to 0 and so takes the default branch.
     */
    public String getErrorMsg() {
        String errorMsg;
        // Parsing example: "4033" becomes 4033 and returns the matching message, and "04033" also
        // parses to 4033; "40a3" throws NumberFormatException.
        switch (Integer.valueOf(this.status)){
            case 4001:
                errorMsg = "请填写完整信息";

                break;
            case 4002:
                errorMsg = "验证码发送失败";
                break;
            case 4003:
                errorMsg = "验证码验证失败";
                break;
            case 4004:
                errorMsg = "类型错误";
                break;
            case 4005:
                errorMsg = "用户已经存在";
                break;
            case 4006:
                errorMsg = "创建用户失败";
                break;
            case 4007:
                errorMsg = "用户名或密码错误";
                break;
            case 4008:
                errorMsg = "此状态无法修改信息";
                break;
            case 4009:
                errorMsg = "此用户未注册";
                break;
            case 4010:
                errorMsg = "上传图片错误";
                break;
            case 4011:
                errorMsg = "开始服务失败";
                break;
            case 4012:
                errorMsg = "创建导游错误";
                break;
            case 4013:
                errorMsg = "分配导游错误";
                break;
            case 4014:
                errorMsg = "创建账户失败";
                break;
            case 4015:
                errorMsg = "已经有账户";
                break;
            case 4016:
                errorMsg = "没有账户";
                break;
            case 4017:
                errorMsg = "不是队长";
                break;
            case 4018:
                errorMsg = "没有这个车队";
                break;
            case 4019:
                errorMsg = "队长无法加入车队";
                break;
            case 4020:
                errorMsg = "已经加入过车队";
                break;
            case 4021:
                errorMsg = "加入车队失败";
                break;
            case 4022:
                errorMsg = "没有交易记录";
                break;
            case 4023:
                errorMsg = "提现错误";
                break;
            case 4024:
                errorMsg = "提现金额错误";
                break;
            case 4025:
                errorMsg = "车导不存在";
                break;
            case 4026:
                errorMsg = "没有权限";
                break;
            case 4027:
                errorMsg = "不是车导游, 无法设置";
                break;
            case 4028:
                errorMsg = "没有交易记录";
                break;
            case 4029:
                errorMsg = "删除成员失败";
                break;
            case 4030:
                errorMsg = "保存设备id失败";
                break;
            case 4031:
                errorMsg = "更新失败";
                break;
            case 4032:
                errorMsg = "导游不存在";
                break;
            case 4033:
                errorMsg = "无法访问此订单";
                break;
            case 4034:
                errorMsg = "此导游有正在服务的订单";
                break;
            case 4035:
                errorMsg = "车辆库存记录不存在";
                break;
            case 4036:
                errorMsg = "添加服务区域失败";
                break;
            case 4037:
                errorMsg = "车辆类型不存在";
                break;
            case 4038:
                errorMsg = "车辆类型已存在";
                break;
            case 4039:
                errorMsg = "当前用户没权限";
                break;
            case 4040:
                errorMsg = "没有消息记录";
                break;
            case 4041:
                errorMsg = "没有版本记录";
                break;
            case 4042:
                errorMsg = "当前用户改派导游机会已用完";
                break;
            case 4043:
                errorMsg = "当前订单改派导游已用完";
                break;
            case 4044:
                errorMsg = "不能删除,导游已经有接单了!谢谢";
                break;
            case 4045:
                errorMsg = "没有这个临时车导";
                break;
            case 4046:
                errorMsg = "不能删除,导游已经有接单了!谢谢";
                break;
            case 4047:
                errorMsg = "车辆记录不存在";
                break;
            case 4048:
                errorMsg = "对应订单无法结束";
                break;
            // The case list stops at 4048, so 4049 and every other unlisted code end here,
            // yielding msg when it is non-empty and the fallback text otherwise.
            default:
                // TextUtils.isEmpty treats null and a zero-length msg alike, so both produce the
                // generic apology.
                if (TextUtils.isEmpty(getMsg())){
                    errorMsg = "很抱歉出错了";
                }else {
                    errorMsg = getMsg();
                }
                break;
        }
        return errorMsg;

    }
}
