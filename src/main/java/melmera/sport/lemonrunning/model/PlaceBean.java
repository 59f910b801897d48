/*
 * Response holding an error code and records that pair each user ID with a place.
 */
package melmera.sport.lemonrunning.model;

import java.util.List;

public class PlaceBean {

	public int error_code;
	public PlaceData data;

	public class PlaceData {
		public List<PlaceRecord> records;
	}

	public class PlaceRecord {
		public long user_id;
		public int place;
	}
}
