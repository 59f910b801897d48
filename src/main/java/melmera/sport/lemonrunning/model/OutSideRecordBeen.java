/*
 * Page of outside run records: error_code plus a RecordArry holding a records list and next_url.
 * Each Record gives its summary numbers directly, but its data field is a string that itself
 * contains JSON with a version and a path array of points, so reading the path needs a second
 * parse.
 */
package melmera.sport.lemonrunning.model;

import java.util.List;

public class OutSideRecordBeen {

    /**
     * error_code : 0
     * data : {"records":[{"record_id":1,"user_id":1,"date":1528358400,"distance":1000,"duration":1800,"speed":30,"calories":333.66666666666674,"data":"{\n\"version\":1,\n\"path\":[{\n\"segment_count\":3,\n\"segment_index\":0,\n\"segment_id\":\"7001\",\n\"timestamp\":1527153288000,\n\"altitude\":37,\n\"speed\":0,\n\"bearing\":0,\n\"accuracy\":12,\n\"coord_type\":\"wgs84\"\n},{\n\"segment_count\":2,\n\"segment_index\":0,\n\"segment_id\":\"7002\",\n\"timestamp\":1527153295000,\n\"altitude\":41,\n\"speed\":0,\n\"bearing\":0,\n\"accuracy\":10,\n\"coord_type\":\"wgs84\"\n},{\n\"segment_count\":3,\n\"segment_index\":0,\n\"segment_id\":\"7003\",\n\"timestamp\":1527153297000,\n\"altitude\":41,\n\"speed\":0,\n\"bearing\":0,\n\"accuracy\":16,\n\"coord_type\":\"wgs84\"\n},{\n\"segment_count\":1,\n\"segment_index\":0,\n\"segment_id\":\"7004\",\n\"timestamp\":1527153298000,\n\"altitude\":41,\n\"speed\":0,\n\"bearing\":0,\n\"accuracy\":6,\n\"coord_type\":\"wgs84\"\n}]\n}"}],"next_url":"/leisure/records?p=1"}
     */

    public int error_code;
    public RecordArry data;

    /**
     * next_url is a relative path carrying the page number (p=1 in the sample) that a caller can
     * request for the next page; it is kept as raw text.
     */
    public static class RecordArry {
        /**
         * records : [{"record_id":1,"user_id":1,"date":1528358400,"distance":1000,"duration":1800,"speed":30,"calories":333.66666666666674,"data":"{\n\"version\":1,\n\"path\":[{\n\"segment_count\":3,\n\"segment_index\":0,\n\"segment_id\":\"7001\",\n\"timestamp\":1527153288000,\n\"altitude\":37,\n\"speed\":0,\n\"bearing\":0,\n\"accuracy\":12,\n\"coord_type\":\"wgs84\"\n},{\n\"segment_count\":2,\n\"segment_index\":0,\n\"segment_id\":\"7002\",\n\"timestamp\":1527153295000,\n\"altitude\":41,\n\"speed\":0,\n\"bearing\":0,\n\"accuracy\":10,\n\"coord_type\":\"wgs84\"\n},{\n\"segment_count\":3,\n\"segment_index\":0,\n\"segment_id\":\"7003\",\n\"timestamp\":1527153297000,\n\"altitude\":41,\n\"speed\":0,\n\"bearing\":0,\n\"accuracy\":16,\n\"coord_type\":\"wgs84\"\n},{\n\"segment_count\":1,\n\"segment_index\":0,\n\"segment_id\":\"7004\",\n\"timestamp\":1527153298000,\n\"altitude\":41,\n\"speed\":0,\n\"bearing\":0,\n\"accuracy\":6,\n\"coord_type\":\"wgs84\"\n}]\n}"}]
         * next_url : /leisure/records?p=1
         */

        public String next_url;
        /**
         * One Record per run on this page, in the order the reply gives them.
         */
        public List<Record> records;
    }

    /**
     * Summary of one record: ids, date, distance, duration, speed, calories and the encoded path.
     */
    public static class Record {
        /**
         * record_id : 1
         * user_id : 1
         * date : 1528358400
         * distance : 1000
         * duration : 1800
         * speed : 30.0
         * calories : 333.66666666666674
         * data : {
         * "version":1,
         * "path":[{
         * "segment_count":3,
         * "segment_index":0,
         * "segment_id":"7001",
         * "timestamp":1527153288000,
         * "altitude":37,
         * "speed":0,
         * "bearing":0,
         * "accuracy":12,
         * "coord_type":"wgs84"
         * },{
         * "segment_count":2,
         * "segment_index":0,
         * "segment_id":"7002",
         * "timestamp":1527153295000,
         * "altitude":41,
         * "speed":0,
         * "bearing":0,
         * "accuracy":10,
         * "coord_type":"wgs84"
         * },{
         * "segment_count":3,
         * "segment_index":0,
         * "segment_id":"7003",
         * "timestamp":1527153297000,
         * "altitude":41,
         * "speed":0,
         * "bearing":0,
         * "accuracy":16,
         * "coord_type":"wgs84"
         * },{
         * "segment_count":1,
         * "segment_index":0,
         * "segment_id":"7004",
         * "timestamp":1527153298000,
         * "altitude":41,
         * "speed":0,
         * "bearing":0,
         * "accuracy":6,
         * "coord_type":"wgs84"
         * }]
         * }
         */

        public int record_id;
        /**
         * record_id and user_id are int here, unlike the long user_id in CompleteBeen and
         * LoginWXBeen, so an id above 2147483647 does not fit.
         */
        public int user_id;
        public long date;
        public int distance;
        public int duration;
        /**
         * A float, so the sample value 30 is held as 30.0.
         */
        public float speed;
        /**
         * A float keeps about seven significant digits, so the sample 333.66666666666674 is stored
         * as roughly 333.66666 and the rest of the digits are lost.
         */
        public float calories;
        /**
         * Kept as the escaped JSON text from the reply. In the sample it holds version 1 and a
         * path of four points, each with segment fields, timestamp, altitude, speed, bearing,
         * accuracy and coord_type wgs84.
         */
        public String data;
    }
}
