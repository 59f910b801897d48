package melmera.dao;

import de.greenrobot.dao.Property;

/**
 * 新朋友申请数据类
 */
public class ContactsApplyDao$Properties {
    /** 新朋友申请id */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    /** 发起申请的userId */
    public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
    /** 申请时附带的message */
    public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
    /** 是否被阅读 */
    public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
    /** 申请状态 */
    public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
}
