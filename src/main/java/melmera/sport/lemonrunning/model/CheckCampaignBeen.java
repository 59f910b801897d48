/*
 * Reply holding error_code and data.campaign. The campaign has text, an action_type string, two
 * URLs and a nested Action with a redirect_url, all kept as raw strings.
 */
package melmera.sport.lemonrunning.model;

public class CheckCampaignBeen {

    public int error_code;
    public Data data;

    static public class Data{
        public CampaignBeen campaign;
    }

    static public class CampaignBeen{
        public String campaign_name;  //活动名称
        public String campaign_desc;	//	活动描述
        public String action_type;	//操作类型
        public String button_url;//	按钮
        public String display_url;	//点击按钮后弹出的网页
        public Action action; //操作对象
    }

    static public class Action{
        public String redirect_url; //跳转CU
    }
}
