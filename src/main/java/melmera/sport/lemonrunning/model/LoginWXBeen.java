/*
 * Login reply: error_code plus a UserInfo block with the user id, a token, avatar and name,
 * easemob_password, an is_register flag, and the body values weight, height and step_length.
 */
package melmera.sport.lemonrunning.model;

public class LoginWXBeen {

    /**
     * error_code : 0
     * data : {"user_id":359,"token":"<token>","avatar":"https://image.baidu.com/search/detail?ct=503316480&z=undefined&tn=baiduimagedetail&ipn=d&word=%E5%A4%B4%E5%83%8F&step_word=&ie=utf-8&in=&cl=undefined&lm=undefined&st=undefined&hd=undefined&latest=undefined&copyright=undefined&cs=3433473437,214034197&os=1378053532,4229285666&simid=4268081871,336385405&pn=0&rn=1&di=74107337430&ln=1960&fr=&fmq=&fm=&ic=&s=undefined&se=&sme=&tab=&width=undefined&height=undefined&face=undefined&is=0,0&ist=&bdtype=0&spn=0&pi=0&gsm=0&objurl=http%3A%2F%2Fn.sinaimg.cn%2Fnews%2F2_img%2Fupload%2F6ddf35d7%2F936%2Fw500h712%2F20180612%2Fb1cd-hccfsyf4421925.jpg&rpstart=0&rpnum=0&adpicid=0&force=undefined","easemob_password":"<easemob-password>","is_register":false,"weight":0,"height":0,"step_length":0}
     */

    public int error_code;
    public UserInfo data;

    /**
     * Every field except name has a matching key in the sample reply, and user_id is a long here.
     */
    public static class UserInfo {
        /**
         * user_id : 359
         * token : <token>
         * avatar : https://image.baidu.com/search/detail?ct=503316480&z=undefined&tn=baiduimagedetail&ipn=d&word=%E5%A4%B4%E5%83%8F&step_word=&ie=utf-8&in=&cl=undefined&lm=undefined&st=undefined&hd=undefined&latest=undefined&copyright=undefined&cs=3433473437,214034197&os=1378053532,4229285666&simid=4268081871,336385405&pn=0&rn=1&di=74107337430&ln=1960&fr=&fmq=&fm=&ic=&s=undefined&se=&sme=&tab=&width=undefined&height=undefined&face=undefined&is=0,0&ist=&bdtype=0&spn=0&pi=0&gsm=0&objurl=http%3A%2F%2Fn.sinaimg.cn%2Fnews%2F2_img%2Fupload%2F6ddf35d7%2F936%2Fw500h712%2F20180612%2Fb1cd-hccfsyf4421925.jpg&rpstart=0&rpnum=0&adpicid=0&force=undefined
         * easemob_password : <easemob-password>
         * is_register : false
         * weight : 0
         * height : 0
         * step_length : 0
         */

        public long user_id;
        public String token;
        public String avatar;
        public String name;
        /**
         * A password value kept as a plain String field, like token.
         */
        public String easemob_password;
        public boolean is_register;
        /**
         * These are ints and are 0 in the sample; 0 is also what Java gives an int that nothing
         * sets, so a 0 here cannot be told apart from a missing value.
         */
        public int weight;
        public int height;
        public int step_length;
    }
}
