/*
 * Reply whose data block reuses MineInfoBeen.MineInfo, so it has the same avatar, name, sex,
 * achievement, run counters and medal list as MineInfoBeen.
 */
package melmera.sport.lemonrunning.model;

public class OtherInfoBeen {

    /**
     * error_code : 0
     * data : {"avatar":"https://image.baidu.com/search/detail?ct=503316480&z=undefined&tn=baiduimagedetail&ipn=d&word=%E5%A4%B4%E5%83%8F&step_word=&ie=utf-8&in=&cl=undefined&lm=undefined&st=undefined&hd=undefined&latest=undefined&copyright=undefined&cs=3433473437,214034197&os=1378053532,4229285666&simid=4268081871,336385405&pn=0&rn=1&di=74107337430&ln=1960&fr=&fmq=&fm=&ic=&s=undefined&se=&sme=&tab=&width=undefined&height=undefined&face=undefined&is=0,0&ist=&bdtype=0&spn=0&pi=0&gsm=0&objurl=http%3A%2F%2Fn.sinaimg.cn%2Fnews%2F2_img%2Fupload%2F6ddf35d7%2F936%2Fw500h712%2F20180612%2Fb1cd-hccfsyf4421925.jpg&rpstart=0&rpnum=0&adpicid=0&force=undefined","sex":0,"achievement":{"duration":0,"distance":0,"calories":0},"medal_list":[{"medal_title":"一等惊喜","medal_icon":""}],"free_run":{"outside_count":0},"virtual_run":{"distance_count":0,"duration_count":0,"one_star_count":0,"two_star_count":0,"three_star_count":0}}
     */

    public int error_code;
    /**
     * Sharing the type lets any code that accepts a MineInfo take either reply's data; the sample
     * shows zeroed achievements and counters but a non-empty medal_list.
     */
    public MineInfoBeen.MineInfo data;
}
