/*
 * Declares the remote API as a Retrofit interface, where each method maps to a GET or POST under
 * /api/v1. Each method returns void and takes a trailing Callback, which Retrofit treats as an
 * asynchronous call that delivers the parsed body or a RetrofitError. Path placeholders are filled
 * from @Path arguments, and query parameters come from @Query or @QueryMap. @Body arguments are
 * serialised by the converter configured on the RestAdapter. A FutureCallback can be passed as the
 * callback to wait for a result.
 */
package com.melnenix.android.tam.remote;

import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.AutocompleteResult;
import com.melnenix.android.tam.model.remote.BikeStationStatus;
import com.melnenix.android.tam.model.remote.ContactObjectRootResult;
import com.melnenix.android.tam.model.remote.DisruptionResult;
import com.melnenix.android.tam.model.remote.ImageResult;
import com.melnenix.android.tam.model.remote.LegalNotesResult;
import com.melnenix.android.tam.model.remote.ParkingStatus;
import com.melnenix.android.tam.model.remote.RealTime;
import com.melnenix.android.tam.model.remote.Schedule;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.parameter.ContactForm;
import com.melnenix.android.tam.model.remote.parameter.LineRealTimeParameter;
import com.melnenix.android.tam.model.remote.parameter.RealTimeParameter;
import com.melnenix.android.tam.model.remote.parameter.ScheduleParameter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface TamService
{
	/**
	 * The query text is inserted as a path segment rather than sent as a query parameter.
	 */
	@GET("/api/v1/itinerary/autocomplete/{query}")
	void getAutocompleteResults(@Path("query") CharSequence query, Callback<List<AutocompleteResult>> callback);

	/**
	 * roadType is sent under the query name "number", not "roadType".
	 */
	@GET("/api/v1/itinerary/getroad")
	void getRoad(@Query("roadId") String roadId, @Query("number") int roadType,
			Callback<AutocompleteResult> callback);

	/**
	 * The whole collection of station ids goes in one POST body, so one request covers every
	 * station.
	 */
	@POST("/api/v1/bike/stations")
	void loadBikeStationStatuses(@Body Collection<TamId> ids, Callback<List<BikeStationStatus>> callback);

	/**
	 * Each map entry becomes one query parameter named by its key.
	 */
	@GET("/api/v1/itinerary")
	void getItineraries(@QueryMap Map<String, Object> query, Callback<List<Itinerary>> callback);

	/**
	 * The response is a map from a string key to that key's list of disruptions.
	 */
	@GET("/api/v1/disruption/lines")
	void getDisruptionLines(Callback<Map<String, List<DisruptionResult>>> callback);

	@GET("/api/v1/legalnotes/android/{lang}")
	void getLegalNotes(@Path("lang") CharSequence lang, Callback<LegalNotesResult> callback);

	@POST("/api/v1/parkings")
	void getParkingStatuses(@Body Collection<String> ids, Callback<List<ParkingStatus>> callback);

	@POST("/api/v1/hours/next/stops")
	void getRealTime(@Body RealTimeParameter parameter, Callback<List<RealTime>> callback);

	@POST("/api/v1/hours/next/line")
	void getLineRealTime(@Body LineRealTimeParameter parameter, Callback<List<RealTime>> callback);

	@POST("/api/v1/hours/all/stop")
	void getSchedule(@Body ScheduleParameter parameter, Callback<Schedule> callback);

	@GET("/api/v1/images")
	void getImages(Callback<List<ImageResult>> callback);

	@GET("/api/v1/contactus/subject")
	void getContactObjects(Callback<ContactObjectRootResult> callback);

	/**
	 * The reply body is delivered as a String.
	 */
	@POST("/api/v1/contactus/send")
	void sendContactForm(@Body ContactForm form, Callback<String> callback);
}
