package melmera.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity UserInfo.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class UserInfoDao$Properties {
        /**
         * The first argument is the column ordinal and must match createTable and readEntity. The
         * last argument must equal the quoted column name in the SQL. false marks each property as
         * not a primary key, consistent with the DAO's Void key.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", false, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Sex = new Property(4, int.class, "sex", false, "SEX");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(6, int.class, "weight", false, "WEIGHT");
        public final static Property Distance = new Property(7, int.class, "distance", false, "DISTANCE");
        public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
        public final static Property Caclories = new Property(9, int.class, "caclories", false, "CACLORIES");
}
