/*
 * Serializable reply wrapping one Medal as data beside error_code; Medal is Serializable too, so
 * the whole reply can go through Java serialization.
 */
package melmera.sport.lemonrunning.model;

import java.io.Serializable;

public class MedalDetailBeen implements Serializable {


    /**
     * error_code : 0
     * data : {"medal_id":1,"medal_title":"一级惊喜","medal_name":"一级铜章","medal_desc":"哎呦你干嘛","medal_icon":"","medal_content":"","medal_type":0,"gain_process":10,"gain_order":10,"gain_number":10,"gain_time":1528358400,"status":0}
     */

    public int error_code;
    public Medal data;
}
