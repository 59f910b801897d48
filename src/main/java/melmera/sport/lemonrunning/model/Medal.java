package melmera.sport.lemonrunning.model;

import java.io.Serializable;

/**
 * Shared by MedalDetailBeen, MedalListBeen and MineInfoBeen, so a field change affects all three
 * responses.
 */
public class Medal implements Serializable{
    /**
     * medal_id : 1
     * medal_title : 一级惊喜
     * medal_name : 一级铜章
     * medal_desc : 哎呦你干嘛
     * medal_icon :
     * medal_content :
     * medal_type : 0
     * gain_process : 10
     * gain_order : 10
     * gain_number : 10
     * gain_time : 1528358400
     * status : 0
     */

    public int medal_id;
    public String medal_title;
    public String medal_name;
    public String medal_desc;
    public String medal_icon;
    public String medal_content;
    public int medal_type;
    public int gain_process;
    public int gain_order;
    public int gain_number;
    /**
     * The sample 1528358400 has ten digits, while path timestamps in OutSideRecordBeen have
     * thirteen.
     */
    public long gain_time;
    public int status;

}
