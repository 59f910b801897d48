package melmera.sport.lemonrunning.model;

import melmera.been.RoomDetail;

/**
 * Single room detail response. The payload is the shared RoomDetail type, which is also used by
 * RoomDetailLastBean, so changing RoomDetail affects both.
 */
public class RoomDetailBeen {


	/**
	 * error_code : 400 data : {"room_id":1,"cover":
	 * "/static/images/cover/1.png","open_type":1,"name": "活动测试","start": 0,"type":
	 * 0,"distance":20000,"status":1,"music_id": 6,"organizer":{"user_id":
	 * 1,"avatar":
	 * "images/defaultimages/3.jpg","sex":1,"score":0,"name":"aaaaa",},
	 * "players_by_team": [{"name": "红队","team_id": 1,"players": [{"user_id":
	 * 123456789,"avatar": "4b6d5b6c47d748dd9b6158e0fc159c0c","runner_id":
	 * 2,"herder_id": 2,"sex": 1,"score": 0,"name": ""}]},{"name":
	 * "蓝队","team_id": 2,"players": [ {"user_id": 123456789,"avatar":
	 * "4b6d5b6c47d748dd9b6158e0fc159c0c","runner_id": 4,"herder_id": 4,"sex":
	 * 1,"score": 0,"name": ""}]}],"players_by_group": [{"name": "跑步团队",
	 * "players": [{"user_id": 123456789,"avatar":
	 * "4b6d5b6c47d748dd9b6158e0fc159c0c","runner_id": 1,"herder_id":
	 * 1,"sex": 1,"score": 0,"name": ""}]},{"name": "放羊团队","players": [{"user_id":
	 * 123456789,"avatar": "4b6d5b6c47d748dd9b6158e0fc159c0c","runner_id":
	 * 3,"herder_id": 3,"sex": 1,"score": 0,"name": ""}]}]}
	 */

	public int error_code;
	/**
	 * The organizer, the team lists and the group lists shown in the sample are parsed by
	 * RoomDetail.
	 */
	public RoomDetail data;

}
