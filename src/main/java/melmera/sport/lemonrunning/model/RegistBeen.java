package melmera.sport.lemonrunning.model;

/**
 * Registration response; the user id, token, easemob_password and body settings arrive in data.
 */
public class RegistBeen {

	/**
	 * error_code : 400 data : {"user_id":1,"token":
	 * "xxxxxxxxxxxxxxxxxxxxxxxx","height":170,"easemob_password":
	 * "xxxxxxxxxxxxxxxxxxxxxx","weight":120,"step_length":1}
	 */

	public int error_code;
	public User data;

	public static class User {
		/**
		 * user_id : 1 token : xxxxxxxxxxxxxxxxxxxxxxxx height : 170
		 * easemob_password : xxxxxxxxxxxxxxxxxxxxxx weight : 120 step_length :
		 * 1
		 */

		public int user_id;
		public String token;
		public int height;
		public String easemob_password;
		public int weight;
		public int step_length;
	}
}
