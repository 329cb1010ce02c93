package com.melrenex.parent.utils;

import com.melrenex.common.utils.BaseData;
import com.melrenex.parent.pojo.ParentUserInfo;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.pojo.VipGoodRsp;

/**
 * Parent-app state shared by the screens; the screen sizes and hosts come from BaseData.
 */
public class CommonData extends BaseData {
    // 当前登录的家长，与BaseData.mUserInfo同时赋值
    public static ParentUserInfo mUserInfo;

    // 首页当前选中的宝宝
    public static UserStudentInfo mCurStudent;

    // 正在支付的宝宝和会员类型（1皇冠，2钻石），支付成功后写回该宝宝
    public static int payStudentId;
    public static int payVipType;

    public static VipGoodRsp vipGoodInfo;

    /**
     * The current child is a VIP, or the account has VIP for free.
     */
    public static boolean userHasPrivilege() {
        return (mCurStudent != null && mCurStudent.getIs_vip() > 0)
                || (mUserInfo != null && mUserInfo.is_vip_free == 1);
    }
}
