package melmera.sport.lemonrunning.model;

import java.util.List;

import melmera.been.UserInfo;

/**
 * 好友列表的实体类
 */

public class FriendListBean {


    /**
     * error_code : 0
     * data : {"user_list":[{"user_id":420,"avatar":"https://image.baidu.com/gallery/info?tn=wisediy&word=%E5%A4%B4%E5%83%8F&pn=59&object_type=0&adpicid=0&ue=utf8&ic=0&width=&height=&nn=&lm=-1&st=&pv=&cls=&z=","is_friend":true,"is_register":false},{"user_id":512,"avatar":"https://image.baidu.com/gallery/info?tn=wisediy&word=%E5%A4%B4%E5%83%8F&pn=59&object_type=0&adpicid=0&ue=utf8&ic=0&width=&height=&nn=&lm=-1&st=&pv=&cls=&z=","is_friend":true,"is_register":false},{"user_id":318,"avatar":"https://image.baidu.com/gallery/info?tn=wisediy&word=%E5%A4%B4%E5%83%8F&pn=59&object_type=0&adpicid=0&ue=utf8&ic=0&width=&height=&nn=&lm=-1&st=&pv=&cls=&z=","is_friend":true,"is_register":true}]}
     */

    public int error_code;
    public Transition data;

    /**
     * user_list entries are melmera.been.UserInfo, not a nested class of this file. The sample
     * carries is_friend and is_register for each entry.
     */
    public static class Transition {
        public List<UserInfo> user_list;
    }
}
