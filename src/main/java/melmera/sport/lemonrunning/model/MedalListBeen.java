/*
 * Serializable reply whose data holds a medal_list of Medal entries.
 */
package melmera.sport.lemonrunning.model;

import java.io.Serializable;
import java.util.List;

/**
 * 勋章列表
 */

public class MedalListBeen implements Serializable {

    /**
     * error_code : 0
     * data : {"medal_list":[{"medal_id":1,"medal_title":"一级惊喜","medal_name":"一级铜章","medal_desc":"哎呦你干嘛","medal_icon":"","medal_content":"","medal_type":0,"gain_process":10,"gain_order":10,"gain_number":10,"gain_time":1528358400,"status":0}]}
     */

    public int error_code;
    public MedalList data;

    /**
     * MedalList is an inner, non-static class, so each instance holds a reference to its enclosing
     * MedalListBeen, and serializing a MedalList writes that outer object as well.
     */
    public class MedalList implements Serializable{
        public List<Medal> medal_list;
    }
}
