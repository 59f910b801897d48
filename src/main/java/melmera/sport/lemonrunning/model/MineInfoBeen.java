/*
 * Profile reply: error_code plus MineInfo, which holds avatar, name and sex, achievement totals,
 * free-run and virtual-run counters, and a medal list.
 */
package melmera.sport.lemonrunning.model;

import java.util.List;

public class MineInfoBeen {

    /**
     * error_code : 0
     * data : {"avatar":"avatar.png","sex":0,"achievement":{"duration":1800,"distance":1000,"calories":30},"medal_list":[{"medal_title":"一等惊喜","medal_icon":""}],"free_run":{"outside_count":0},"virtual_run":{"distance_count":10,"duration_count":10,"one_star_count":10,"two_star_count":10,"three_star_count":10}}
     */

    public int error_code;
    public MineInfo data;

    /**
     * OtherInfoBeen reuses this class for its data, so a field added or renamed here changes both
     * replies.
     */
    public static class MineInfo {
        /**
         * avatar : avatar.png
         * sex : 0
         * achievement : {"duration":1800,"distance":1000,"calories":30}
         * medal_list : [{"medal_title":"一等惊喜","medal_icon":""}]
         * free_run : {"outside_count":0}
         * virtual_run : {"distance_count":10,"duration_count":10,"one_star_count":10,"two_star_count":10,"three_star_count":10}
         */

        public String avatar;
        /**
         * Declared even though the sample reply has no name key.
         */
        public String name;
        public int sex;
        public Achievement achievement;
        public FreeRun free_run;
        public VirtualRun virtual_run;
        /**
         * Entries are full Medal objects, but the sample entries carry only medal_title and
         * medal_icon, so only those two fields of each Medal can come from such a reply.
         */
        public List<Medal> medal_list;
    }

    /**
     * All three totals are ints, so fractional values cannot be held.
     */
    public static class Achievement {
        /**
         * duration : 1800
         * distance : 1000
         * calories : 30
         */

        public int duration;
        public int distance;
        public int calories;
    }

    public static class FreeRun {
        /**
         * outside_count : 0
         */

        public int outside_count;
    }

    public static class VirtualRun {
        /**
         * distance_count : 10
         * duration_count : 10
         * one_star_count : 10
         * two_star_count : 10
         * three_star_count : 10
         */

        public int distance_count;
        public int duration_count;
        public int one_star_count;
        public int two_star_count;
        public int three_star_count;
    }
}
