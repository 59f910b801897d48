package melmera.sport.lemonrunning.pedometer.service;

import com.android.volley.Response;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.PlaceBean;
import melmera.sport.lemonrunning.model.PlaceBean.PlaceRecord;

/**
 * 位置请求的响应处理器：取出当前用户记录中的place，
 * 返回特定错误码时停止服务。
 */
class PlaceListener implements Response.Listener<PlaceBean> {
	
	final PedometerService service;
	
	PlaceListener(PedometerService service) {
		this.service = service;
	}

	@Override
	public void onResponse(PlaceBean response) {
		if (0 == response.error_code) {// 请求信息成功
			if (response.data != null && response.data.records != null) {
				// Takes the place of the first record that matches the current user id. If none
				// matches, rank keeps its old value.
				for (PlaceRecord record : response.data.records) {
					if (record.user_id == UserPrefs.getInstance().getUserId()) {
						service.rank = record.place;
						break;
					}
				}
			}
		} else if (505 == response.error_code) {
			service.stopSelf();
		} else if (509 == response.error_code) {
			service.stopSelf();
		} else if (511 == response.error_code) {
			service.stopSelf();
		}
	}
}
