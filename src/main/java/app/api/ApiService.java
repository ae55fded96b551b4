/*
 * Declares the app's remote HTTP API as a Retrofit service interface, from which Retrofit builds
 * an implementation at runtime. Each method names one endpoint, relative to the base URL of the
 * Retrofit instance that creates it. Reads are GETs that put their arguments into path segments,
 * most often a centre id, a user id (uid) and a token (tkn). Writes are POSTs that send a Gson
 * JsonObject as the body and mostly read the answer as a BaseEntity. The interface holds no state,
 * and signIn's answer carries a user id and token of the kind most other methods take.
 */
package app.api;

import au.com.dortelio.entity.BaseEntity;
import au.com.dortelio.entity.BoardEntity;
import au.com.dortelio.entity.CalendarEntity;
import au.com.dortelio.entity.CasualEntity;
import au.com.dortelio.entity.CcsEntity;
import au.com.dortelio.entity.ChecklistEntity;
import au.com.dortelio.entity.ChildDetailEntity;
import au.com.dortelio.entity.ChildGoalEntity;
import au.com.dortelio.entity.CommentEntity;
import au.com.dortelio.entity.ConfigEntity;
import au.com.dortelio.entity.DayAvailabilityEntity;
import au.com.dortelio.entity.DevelopmentalSummaryEntity;
import au.com.dortelio.entity.DiaryEntity;
import au.com.dortelio.entity.EvacuationEntity;
import au.com.dortelio.entity.HazardEntity;
import au.com.dortelio.entity.InfoEntity;
import au.com.dortelio.entity.InjuryEntity;
import au.com.dortelio.entity.LibraryEntity;
import au.com.dortelio.entity.MarketEntity;
import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.entity.MedicationEntity;
import au.com.dortelio.entity.MeetingEntity;
import au.com.dortelio.entity.NappyChangePopupEntity;
import au.com.dortelio.entity.NotificationEntity;
import au.com.dortelio.entity.OutcomeEntity;
import au.com.dortelio.entity.ProgramEntity;
import au.com.dortelio.entity.QipEntity;
import au.com.dortelio.entity.ReflectionEntity;
import au.com.dortelio.entity.ReportEntity;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.entity.RosterEntity;
import au.com.dortelio.entity.SettingEntity;
import au.com.dortelio.entity.UploadTagEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.entity.YoutubeFeed;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * getCentreConfig and getCentreInfo share this URL, so both send the same request. Only the
     * declared element type differs, which changes how the converter maps the JSON array that
     * comes back.
     */
    @GET("centres/get/{centreId}")
    Call<List<ConfigEntity>> getCentreConfig(
            @Path("centreId") String centreId
    );

    @GET("centres/get/{centreId}")
    Call<List<InfoEntity>> getCentreInfo(
            @Path("centreId") String centreId
    );

    @GET("centres/weather/{CentreId}/{location}")
    Call<List<InfoEntity>> getWeather(
            @Path("CentreId") String centreId,
            @Path("location") String location
    );

    /**
     * The answer comes back unparsed, so the caller must read and close the ResponseBody itself.
     * As an example, ("c1","u1","t1","all",20,40) builds "notifications/get/c1/u1/t1/all/20/40",
     * with both ints written in decimal.
     */
    @GET("notifications/get/{centreid}/{uid}/{tkn}/{notificationType}/{limit}/{skip}")
    Call<ResponseBody> getNotifications(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("notificationType") String notificationType,
            @Path("limit") int limit,
            @Path("skip") int skip
    );

    /**
     * The JsonObject is serialised by the converter registered on the Retrofit instance. Its
     * fields are whatever the caller put in, because this interface checks nothing about the body.
     */
    @POST("centres/reenrolment/add")
    Call<BaseEntity> addReenrolment(
            @Body JsonObject jsonObject
    );

    /**
     * The answer is read as one InfoEntity, not as a list, unlike getCentreInfo.
     */
    @GET("centres/reenrolment/get/{centreid}/{uid}/{tkn}")
    Call<InfoEntity> getReenrolment(
            @Path("centreid") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The answer is read as a single QipEntity object, not as a list.
     */
    @GET("centres/qip/{centreid}/{uid}/{tkn}")
    Call<QipEntity> getQip(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The update and the feedback below are separate POST routes under centres/qip, and each takes
     * a caller-built JSON body.
     */
    @POST("centres/qip/update")
    Call<BaseEntity> updateQip(@Body JsonObject jsonObject);

    @POST("centres/qip/feedback")
    Call<BaseEntity> sendQipFeedback(@Body JsonObject jsonObject);

    /**
     * The evacuation data is read as one EvacuationEntity, and updateEvacuation below posts
     * changes back as JSON.
     */
    @GET("centres/evacuation/{centreid}/{uid}/{tkn}")
    Call<EvacuationEntity> getEvacuation(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @POST("centres/evacuation/update")
    Call<BaseEntity> updateEvacuation(@Body JsonObject jsonObject);

    /**
     * startDate goes in as a single path segment with no format check here. A value containing "/"
     * is sent encoded as %2F, so it does not add extra segments. The answer is left raw for the
     * caller to parse and close.
     */
    @GET("staff/timesheet/{centreId}/{uid}/{tkn}/{startDate}")
    Call<ResponseBody> getStaffTimesheet(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("startDate") String startDate
    );

    /**
     * Signing in the responsible person is a POST, while reading the responsible person below is a
     * GET with its ids in the path.
     */
    @POST("staff/rp/signin")
    Call<BaseEntity> signInResponsiblePerson(@Body JsonObject jsonObject);

    /**
     * The URL order here is uid, tkn, centreId, unlike the centreId-first routes around it.
     * Because binding goes by name, reordering the parameters would not change the URL, but
     * reordering the template would.
     */
    @GET("staff/responsibleperson/{uid}/{tkn}/{centreId}")
    Call<ResponseBody> getResponsiblePerson(
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("centreId") String centreId
    );

    /**
     * The staff member's id fills the slot that other routes call uid, and the answer is read as a
     * BaseEntity.
     */
    @GET("staff/centrestatus/{staffId}/{tkn}/{centreId}")
    Call<BaseEntity> getCentreStatus(
            @Path("staffId") String staffId,
            @Path("tkn") String tkn,
            @Path("centreId") String centreId
    );

    /**
     * The handover record is sent entirely in the JSON body, with no ids in the URL.
     */
    @POST("children/handover/add")
    Call<BaseEntity> addChildHandover(@Body JsonObject jsonObject);

    /**
     * The diary comes back as a raw body, to be parsed and closed by the caller.
     */
    @GET("staff/diary/{centreId}/{uid}/{tkn}")
    Call<ResponseBody> getStaffDiary(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The Observable sends nothing until it is subscribed to, and every further subscription posts
     * the same diary entry again.
     */
    @POST("staff/diary/add")
    Observable<BaseEntity> addStaffDiary(@Body JsonObject jsonObject);

    /**
     * The same URL as getInjuries below, returned as a Call. The two differ only in how the
     * request is started and how results are delivered.
     */
    @GET("tasks/centresincidentreports/{centreId}/{uid}/{tkn}/{status}")
    Call<List<InjuryEntity>> getCentreIncidentReports(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("status") String status
    );

    /**
     * As an Observable, a non-2xx answer reaches the subscriber as an HttpException error rather
     * than as a Response, and a success emits one list and then completes.
     */
    @GET("tasks/centresincidentreports/{centreId}/{uid}/{tkn}/{status}")
    Observable<List<InjuryEntity>> getInjuries(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("status") String status
    );

    /**
     * The child's injury reports are filtered by the childId segment, which comes after the token.
     */
    @GET("tasks/injuryreport/child/{centreId}/{uid}/{tkn}/{childId}")
    Call<List<InjuryEntity>> getChildInjuryReports(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("childId") String childId
    );

    /**
     * This emits exactly one InjuryEntity on success. The id in the last segment selects the
     * report.
     */
    @GET("tasks/injuryreport/get/{centreId}/{uid}/{tkn}/{id}")
    Observable<InjuryEntity> getInjuryDetail(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("id") String id
    );

    /**
     * Adding and updating an injury report are separate POST routes, and both are driven by the
     * JSON body.
     */
    @POST("tasks/injuryreport/add")
    Call<BaseEntity> addInjuryReport(@Body JsonObject jsonObject);

    @POST("tasks/injuryreport/update")
    Call<BaseEntity> updateInjuryReport(@Body JsonObject jsonObject);

    @POST("tasks/injuryreport/delete/{centreId}/{uid}/{tkn}/{id}")
    Observable<BaseEntity> deleteInjury(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("id") String id
    );

    /** A parent's part of a report: that it was viewed, and the parent's signature. */
    @POST("tasks/incidentreport/update")
    Observable<BaseEntity> updateIncident(@Body JsonObject jsonObject);

    /**
     * Returns the centre's hazard log entries as a list of HazardEntity.
     */
    @GET("tasks/hazardlogs/{centreId}/{uid}/{tkn}")
    Call<List<HazardEntity>> getHazardLogs(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * This route starts with "centre/" in the singular, unlike the "centres/" routes, so the two
     * prefixes lead to different server paths.
     */
    @POST("centre/documents/acknowledge")
    Call<BaseEntity> acknowledgeCentreDocument(@Body JsonObject jsonObject);

    /**
     * The document id comes before the user id and token in this URL, and the answer is a single
     * SettingEntity emitted once.
     */
    @GET("centre/documents/{centreId}/{docId}/{uid}/{tkn}")
    Observable<SettingEntity> getDocumentDetail(
            @Path("centreId") String centreId,
            @Path("docId") String docId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );


    /**
     * The same URL as getRooms below, but here the JSON is handed back unparsed in a ResponseBody
     * that the caller must close.
     */
    @GET("centres/rooms/{centreId}/{uid}/{tkn}")
    Call<ResponseBody> getCentreRooms(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /** The same rooms as getCentreRooms, read as entities. */
    @GET("centres/rooms/{centreId}/{uid}/{tkn}")
    Call<List<RoomEntity>> getRooms(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Policies are read as SettingEntity items, the same type used for useful websites and staff
     * documents.
     */
    @GET("centres/policies/{centreId}/{uid}/{tkn}")
    Call<List<SettingEntity>> getCentrePolicies(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Feedback on a policy travels only in the JSON body.
     */
    @POST("centres/policies/feedback")
    Call<BaseEntity> sendPolicyFeedback(@Body JsonObject jsonObject);

    /**
     * Returns the centre's list of useful websites as SettingEntity items.
     */
    @GET("centres/usefulwebsites/{centreId}/{uid}/{tkn}")
    Call<List<SettingEntity>> getUsefulWebsites(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The feed is read as a list of YoutubeFeed entries.
     */
    @GET("centres/youtubefeed/{centreId}/{uid}/{tkn}")
    Call<List<YoutubeFeed>> getYoutubeFeeds(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The parameters are declared uid, tkn, centreId, but the URL is built as centreId/uid/tkn
     * because placeholders are matched by name.
     */
    @GET("library/tags/{centreId}/{uid}/{tkn}")
    Observable<List<String>> getLibraryTags(
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("centreId") String centreId
    );

    /** filter is "all", a tag, or "keyword_" and the searched text; sortBy "latest" or "title". */
    @GET("library/items/{centreId}/{uid}/{tkn}/{filter}/{sortBy}/{limit}/{skip}")
    Observable<List<LibraryEntity>> getLibraryItems(
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("centreId") String centreId,
            @Path("filter") String filter,
            @Path("sortBy") String sortBy,
            @Path("limit") int limit,
            @Path("skip") int skip
    );

    /** The item first, then its comments, oldest first. */
    @GET("library/entries/{centreId}/{itemId}/{uid}/{tkn}")
    Call<List<LibraryEntity>> getLibraryEntries(
            @Path("centreId") String centreId,
            @Path("itemId") String itemId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * New library items and comments go through separate POST routes, and both answer with a
     * BaseEntity.
     */
    @POST("library/add")
    Call<BaseEntity> addLibraryItem(@Body JsonObject jsonObject);

    @POST("library/comment")
    Call<BaseEntity> addLibraryComment(@Body JsonObject jsonObject);

    /** Borrows or returns an item; the answer's result is "updated", or "not_available" when it is out. */
    @POST("library/status")
    Single<BaseEntity> updateBookStatus(@Body JsonObject jsonObject);

    /**
     * The Single yields one BaseEntity, or one error for a failed call or a non-2xx status.
     */
    @POST("library/like")
    Single<BaseEntity> likeBook(@Body JsonObject jsonObject);

    /** A book by its key ("ISBN:<number>"): an object holding, under that key, the book's details. */
    @GET("api/books")
    Single<JsonObject> lookupBook(
            @Query("bibkeys") String bibKeys,
            @Query("jscmd") String jscmd,
            @Query("format") String format
    );

    /** filter is "latest", "oldest", "free", "myitems" or "centre". */
    @GET("market/items/{centreId}/{uid}/{tkn}/{filter}/{skip}")
    Call<List<MarketEntity>> getMarketItems(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("filter") String filter,
            @Path("skip") int skip
    );

    /**
     * Reads one market item; the item id sits between the centre id and the user id in the URL.
     */
    @GET("market/item/{centreId}/{itemId}/{uid}/{tkn}")
    Call<MarketEntity> getMarketItem(
            @Path("centreId") String centreId,
            @Path("itemId") String itemId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The comments of one market item, read as CommentEntity values.
     */
    @GET("market/comments/{centreId}/{itemId}/{uid}/{tkn}")
    Call<List<CommentEntity>> getMarketComments(
            @Path("centreId") String centreId,
            @Path("itemId") String itemId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Unlike most writes, the answer is read as a CommentEntity rather than a BaseEntity.
     */
    @POST("market/comments")
    Call<CommentEntity> addMarketComment(@Body JsonObject jsonObject);

    /**
     * Adding and updating market items are separate POSTs, each taking a caller-built JSON body.
     */
    @POST("market/items/add")
    Call<BaseEntity> addMarketItem(@Body JsonObject jsonObject);

    @POST("market/items/update")
    Call<BaseEntity> updateMarketItem(@Body JsonObject jsonObject);

    /**
     * Returns the goals of the child named in the last segment.
     */
    @GET("children/goals/{centreId}/{uid}/{tkn}/{childId}")
    Call<List<ChildGoalEntity>> getChildGoals(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("childId") String childId
    );

    /**
     * The waitlist and the booked days come from parallel routes, and both are Observables of
     * CasualEntity lists.
     */
    @GET("bookings/waitlist/{centreId}/{uid}/{tkn}")
    Observable<List<CasualEntity>> getCasualWaitlist(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @GET("bookings/booked/{centreId}/{uid}/{tkn}")
    Observable<List<CasualEntity>> getCasualBookings(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /** The parent's children that casual days can be booked for, each with the rooms it may go to. */
    @GET("bookings/children/{centreId}/{uid}/{tkn}")
    Observable<List<UserEntity>> getUsers(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * filter and weekStarting are free strings placed into the URL as given, apart from
     * percent-encoding.
     */
    @GET("bookings/vacancy/{centreId}/{uid}/{tkn}/{filter}/{weekStarting}")
    Call<List<DayAvailabilityEntity>> getVacancyAvailability(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("filter") String filter,
            @Path("weekStarting") String weekStarting
    );

    /**
     * Booking, cancelling and waitlisting each have their own route. Of these, only cancelCasual
     * is an Observable and so sends on subscription.
     */
    @POST("bookings/casualday")
    Call<BaseEntity> addCasualDay(@Body JsonObject jsonObject);

    @POST("bookings/casualday/cancel")
    Observable<BaseEntity> cancelCasual(@Body JsonObject jsonObject);

    /**
     * The trailing slash in this path is kept in the final URL, so this route is distinct from
     * both "waitlist/add" below and the GET "bookings/waitlist/{…}" above.
     */
    @POST("bookings/waitlist/")
    Call<BaseEntity> addToWaitlist(@Body JsonObject jsonObject);

    @POST("waitlist/add")
    Call<BaseEntity> addWaitlist(@Body JsonObject jsonObject);

    /**
     * Returns the users who are not yet tagged in media, as a list of UserEntity.
     */
    @GET("media/nottagged/{centreId}/{uid}/{tkn}")
    Call<List<UserEntity>> getNotTaggedUsers(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The parameters are declared uid, tkn, centreid, postId, but the URL is built in template
     * order: postId/centreid/uid/tkn.
     */
    @GET("media/getdetails/{postId}/{centreid}/{uid}/{tkn}")
    Call<MediaEntity> getMediaDetails(
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("centreid") String centreid,
            @Path("postId") String postId
    );

    /**
     * Related posts are read here as one BaseEntity through a GET, while getRelatedPosts at the
     * end of the interface POSTs a body and reads a list of MediaEntity.
     */
    @GET("media/getrelatedposts/{postId}/{centreid}/{uid}/{tkn}")
    Call<BaseEntity> getMediaRelatedPosts(
            @Path("postId") String postId,
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Every media post action below (pin, update, add, delete) is a POST whose target and change
     * are described only by the JSON body.
     */
    @POST("media/post/pin")
    Call<BaseEntity> pinMediaPost(@Body JsonObject jsonObject);

    @POST("media/post/update")
    Call<BaseEntity> updateMediaPost(@Body JsonObject jsonObject);

    @POST("media/post")
    Call<BaseEntity> addMediaPost(@Body JsonObject jsonObject);

    @POST("media/post/delete")
    Call<BaseEntity> deleteMediaPost(@Body JsonObject jsonObject);

    @POST("media/activity/track")
    Call<BaseEntity> trackMediaActivity(@Body JsonObject jsonObject);

    /**
     * The like answer is read as a MediaEntity, while the neighbouring activity routes read a
     * BaseEntity.
     */
    @POST("media/activity/like")
    Call<MediaEntity> likeMediaActivity(@Body JsonObject jsonObject);

    @POST("media/activity/likecomment")
    Call<BaseEntity> likeMediaComment(@Body JsonObject jsonObject);

    @POST("media/comments/delete")
    Call<BaseEntity> deleteMediaComment(@Body JsonObject jsonObject);

    @POST("media/comments")
    Call<BaseEntity> addMediaComment(@Body JsonObject jsonObject);

    /**
     * Only the centre id is sent here, with no user id or token in the URL.
     */
    @GET("media/checklimit/{centreid}")
    Call<BaseEntity> checkMediaLimit(
            @Path("centreid") String centreId
    );

    /**
     * Stores a file on the server under path (for example "image/<alias>/children/<id>.jpg"), with
     * the metadata entries (tags, cacheControl) as form fields. The answer holds the path and the
     * url that serves the file.
     */
    @Multipart
    @POST("media/upload")
    Call<JsonObject> uploadMedia(
            @Part MultipartBody.Part file,
            @Part("path") RequestBody path,
            @PartMap Map<String, RequestBody> metadata
    );

    /**
     * For example, ("u1","t1","c1",12,24) builds "timeline/getcollage/c1/u1/t1/12/24", following
     * the template rather than the parameter order.
     */
    @GET("timeline/getcollage/{centreid}/{uid}/{tkn}/{limit}/{skip}")
    Call<List<MediaEntity>> getTimelineCollage(
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("centreid") String centreid,
            @Path("limit") int limit,
            @Path("skip") int skip
    );

    /**
     * filterby is a single encoded segment, and the filtered timeline comes back raw for the
     * caller to parse and close.
     */
    @GET("timeline/getfiltered/{centreid}/{uid}/{tkn}/{filterby}/{limit}/{skip}")
    Call<ResponseBody> getFilteredTimeline(
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("centreid") String centreid,
            @Path("filterby") String filterby,
            @Path("limit") int limit,
            @Path("skip") int skip
    );

    /**
     * weekStarting is passed through as a plain string, so the caller chooses its format.
     */
    @GET("staff/roster/{centreId}/{uid}/{tkn}/{weekStarting}")
    Call<List<RosterEntity>> getStaffRoster(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("weekStarting") String weekStarting
    );

    @GET("curriculum/get/{centreId}/{userId}/{token}/{filter}")
    Call<List<DiaryEntity>> getCurriculumDiary(
            @Path("centreId") String centreId,
            @Path("userId") String userId,
            @Path("token") String token,
            @Path("filter") String filter
    );

    /**
     * Marks curriculum items as completed through a caller-built JSON body.
     */
    @POST("curriculum/updatecompleted")
    Call<BaseEntity> updateCurriculumCompleted(@Body JsonObject jsonObject);

    /**
     * Even though one programId is requested, the answer is read as a list of ProgramEntity.
     */
    @GET("curriculum/getdetails/{centreId}/{userId}/{token}/{programId}")
    Call<List<ProgramEntity>> getProgramDetails(
            @Path("centreId") String centreId,
            @Path("userId") String userId,
            @Path("token") String token,
            @Path("programId") String programId
    );

    /**
     * Staff feedback and family feedback on the curriculum post to separate routes.
     */
    @POST("curriculum/stafffeedback")
    Call<BaseEntity> sendStaffCurriculumFeedback(@Body JsonObject jsonObject);

    @POST("curriculum/updatefamilyfeedback")
    Call<BaseEntity> updateFamilyFeedback(@Body JsonObject jsonObject);

    /**
     * Returns the centre's visitors as a list of UserEntity.
     */
    @GET("visitors/get/{centreid}/{uid}/{tkn}")
    Call<List<UserEntity>> getVisitors(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /** The centre's regular visitors, whose details fill the visitor sign-in form. */
    @GET("visitors/regular/{centreid}/{uid}/{tkn}")
    Observable<List<UserEntity>> getRegularVisitors(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The visitor's log entry is sent in the JSON body.
     */
    @POST("visitors/log")
    Call<BaseEntity> logVisitor(@Body JsonObject jsonObject);

    /**
     * Staff locations are read as UserEntity records, like most person-shaped answers here.
     */
    @GET("staff/location/{centreId}/{uid}/{tkn}")
    Call<List<UserEntity>> getStaffLocations(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /** The centre's staff. */
    @GET("staff/get/{centreId}/{uid}/{tkn}")
    Observable<List<UserEntity>> getStaffs(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Returns the rooms tied to staff, read as RoomEntity items like getRooms.
     */
    @GET("staff/rooms/{centreId}/{uid}/{tkn}")
    Call<List<RoomEntity>> getStaffRooms(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Check-in and check-out have an admin route and a PIN route. Both carry their details in the
     * body.
     */
    @POST("staff/checkinout/admin")
    Call<BaseEntity> checkInOutAdmin(@Body JsonObject jsonObject);

    @POST("staff/checkinout/pin")
    Call<BaseEntity> checkInOutByPin(@Body JsonObject jsonObject);

    /**
     * Reflections are read here, while adding and updating use the two POSTs that follow.
     */
    @GET("staff/reflections/get/{centreId}/{uid}/{tkn}")
    Call<List<ReflectionEntity>> getStaffReflections(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @POST("staff/reflection/add")
    Call<BaseEntity> addStaffReflection(@Body JsonObject jsonObject);

    @POST("staff/reflection/update")
    Call<BaseEntity> updateStaffReflection(@Body JsonObject jsonObject);

    /**
     * Updates a staff member's status through a caller-built JSON body.
     */
    @POST("staff/status/update")
    Call<BaseEntity> updateStaffStatus(@Body JsonObject jsonObject);

    /**
     * Meetings are read through a Call, while adding and updating them below use Observables.
     */
    @GET("staff/meetings/{centreId}/{uid}/{tkn}")
    Call<List<MeetingEntity>> getStaffMeetings(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Sent only when subscribed, and a second subscription posts the meeting again.
     */
    @POST("staff/meetings/add")
    Observable<BaseEntity> addWelreVan(@Body JsonObject jsonObject);

    /** Changes a meeting's details, or adds the signed-in staff member's own agenda to it. */
    @POST("staff/meetings/update")
    Observable<BaseEntity> updateWelreVan(@Body JsonObject jsonObject);

    /** Records whether the signed-in staff member attends a meeting or sends apologies. */
    @POST("staff/meetings/attendance")
    Call<BaseEntity> updateMeetingAttendance(@Body JsonObject jsonObject);

    /** The centre's boards that the signed-in staff member is on; filter "-" for all. */
    @GET("staff/boards/{centreId}/{uid}/{tkn}/{filter}")
    Observable<List<BoardEntity>> getBoards(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("filter") String filter
    );

    /**
     * Adding and updating boards return a Single, which resolves to one BaseEntity or one error.
     */
    @POST("staff/boards/add")
    Single<BaseEntity> addBoard(@Body JsonObject jsonObject);

    @POST("staff/boards/update")
    Single<BaseEntity> updateBoard(@Body JsonObject jsonObject);

    /** A board with its lists (boardLists), each with its cards in order (cardOnList). */
    @GET("staff/boards/lists/{centreId}/{uid}/{tkn}/{boardId}/{filter}")
    Observable<BoardEntity> getBoardLists(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("boardId") String boardId,
            @Path("filter") String filter
    );

    /**
     * Lists and cards of a board each have their own add and update routes, and all four take JSON
     * bodies.
     */
    @POST("staff/boards/lists/add")
    Call<BaseEntity> addBoardList(@Body JsonObject jsonObject);

    @POST("staff/boards/lists/update")
    Call<BaseEntity> updateBoardList(@Body JsonObject jsonObject);

    /** The card ids of each list of a board (List1 to List4), in their shown order. */
    @POST("staff/boards/cards/order")
    Observable<BaseEntity> updateBoardCards(@Body JsonObject jsonObject);

    @POST("staff/boards/cards/add")
    Call<BaseEntity> addBoardCard(@Body JsonObject jsonObject);

    @POST("staff/boards/cards/update")
    Call<BaseEntity> updateBoardCard(@Body JsonObject jsonObject);

    /**
     * A single message board message is read as a MediaEntity.
     */
    @GET("staff/messageboard/message/{centreId}/{uid}/{tkn}/{messageId}")
    Call<MediaEntity> getMessageBoardMessage(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("messageId") String messageId
    );

    /**
     * Here limit and skip come before filter in the URL. For example, ("c1","u1","t1",10,20,"all")
     * builds "staff/messageboard/c1/u1/t1/10/20/all".
     */
    @GET("staff/messageboard/{centreId}/{uid}/{tkn}/{limit}/{skip}/{filter}")
    Call<ResponseBody> getMessageBoard(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("limit") int limit,
            @Path("skip") int skip,
            @Path("filter") String filter
    );

    /** The messages that the signed-in staff member has not read yet. */
    @GET("staff/messageboard/unread/{centreId}/{uid}/{tkn}")
    Observable<List<MediaEntity>> getListMessageForMarkAllAsRead(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Marking everything as read is a separate POST from the unread list fetched above.
     */
    @POST("staff/messageboard/markallread")
    Call<BaseEntity> markAllMessagesRead(@Body JsonObject jsonObject);

    /**
     * Each message board write below (add, update, delete, comment, like) posts a JSON body. Of
     * these, only updateMessage is an Observable.
     */
    @POST("staff/messageboard/add")
    Call<BaseEntity> addMessageBoardPost(@Body JsonObject jsonObject);

    @POST("staff/messageboard/update")
    Observable<BaseEntity> updateMessage(@Body JsonObject jsonObject);

    @POST("staff/messageboard/delete")
    Call<BaseEntity> deleteMessageBoardPost(@Body JsonObject jsonObject);

    @POST("staff/messageboard/comment/delete")
    Call<BaseEntity> deleteMessageBoardComment(@Body JsonObject jsonObject);

    @POST("staff/messageboard/comment")
    Call<BaseEntity> addMessageBoardComment(@Body JsonObject jsonObject);

    @POST("staff/messageboard/like")
    Call<BaseEntity> likeStaffMessage(@Body JsonObject jsonObject);

    /**
     * Staff documents are read here, and acknowledging them or giving feedback uses the two POSTs
     * below.
     */
    @GET("staff/documents/{centreId}/{uid}/{tkn}")
    Call<List<SettingEntity>> getStaffDocuments(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @POST("staff/documents/acknowledge")
    Call<BaseEntity> acknowledgeStaffDocument(@Body JsonObject jsonObject);

    @POST("staff/documents/feedback")
    Call<BaseEntity> sendStaffDocumentFeedback(@Body JsonObject jsonObject);


    /**
     * Personal documents are listed separately from shared staff documents, and additions go
     * through their own POST.
     */
    @GET("staff/personaldocuments/{centreId}/{uid}/{tkn}")
    Call<List<SettingEntity>> getStaffPersonalDocuments(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @POST("staff/personaldocuments/add")
    Call<BaseEntity> addStaffPersonalDocument(@Body JsonObject jsonObject);


    /**
     * Child check-in and check-out send their details in the JSON body.
     */
    @POST("staff/children/checkin")
    Call<BaseEntity> checkInChild(@Body JsonObject jsonObject);

    @POST("staff/children/checkout")
    Call<BaseEntity> checkOutChild(@Body JsonObject jsonObject);


    /**
     * getChildren and getChildrenByParent use the same three path values but different routes, and
     * both read UserEntity lists.
     */
    @GET("children/get/{centreId}/{uid}/{tkn}")
    Call<List<UserEntity>> getChildren(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @GET("children/getbyparent/{centreId}/{uid}/{tkn}")
    Call<List<UserEntity>> getChildrenByParent(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /** The CCS entitlements of a parent's children, or of all the centre's children for staff. */
    @GET("children/ccsentitlements/{centreId}/{uid}/{tkn}")
    Observable<List<CcsEntity>> getCcsEntitlements(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The child id is the first segment here, before the centre id.
     */
    @GET("children/parents/{childId}/{centreId}/{uid}/{tkn}")
    Observable<List<UserEntity>> getChildParents(
            @Path("childId") String childId,
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The parameters are declared as centreid, tkn, uid, but the URL still follows the template
     * centreid/uid/tkn.
     */
    @GET("children/getdailydiary/{centreid}/{uid}/{tkn}")
    Call<List<DiaryEntity>> getDailyDiary(
            @Path("centreid") String centreid,
            @Path("tkn") String tkn,
            @Path("uid") String uid
    );

    /**
     * The same URL as getNappyChangePopup and getChildDailyDetail. This variant returns the raw
     * body, for the caller to parse and close.
     */
    @GET("children/dailystats/{centreId}/{uid}/{tkn}/{childId}/{date}")
    Call<ResponseBody> getChildDailyStats(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("childId") String childId,
            @Path("date") String date
    );

    /**
     * filterBy leads the URL and skip comes before limit, the reverse of the other paged routes.
     * For example, ("c1","week","k1","u1","t1",0,30) builds
     * "children/attendances/week/c1/k1/u1/t1/0/30".
     */
    @GET("children/attendances/{filterBy}/{centreId}/{childId}/{uid}/{tkn}/{skip}/{limit}")
    Call<List<ReportEntity>> getChildAttendances(
            @Path("centreId") String centreId,
            @Path("filterBy") String filterBy,
            @Path("childId") String childId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("skip") int skip,
            @Path("limit") int limit
    );

    /** The notes left for a child for the day (yyyy-MM-dd), each in its message. */
    @GET("children/notes/{centreId}/{uid}/{tkn}/{childId}/{date}")
    Observable<List<BaseEntity>> getChildNotes(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("childId") String childId,
            @Path("date") String date
    );

    /**
     * attendanceDate is inserted as one encoded segment.
     */
    @GET("parents/children/attendances/{centreId}/{uid}/{tkn}/{attendanceDate}")
    Call<List<ReportEntity>> getParentChildAttendances(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("attendanceDate") String attendanceDate
    );

    /** The body holds the invitee under "family": Firstname, Surname, Email, Relationship, Access. */
    @POST("parents/family/invite")
    Observable<BaseEntity> inviteFamilyMember(@Body JsonObject jsonObject);

    /**
     * The search text becomes one path segment, so a space is sent as %20 and a "/" as %2F. The
     * answer comes back raw.
     */
    @GET("children/search/{centreId}/{uid}/{tkn}/{searchfor}")
    Call<ResponseBody> searchChildren(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("searchfor") String searchfor
    );

    /**
     * The child tags come back as a raw body for the caller to parse.
     */
    @GET("children/tags/{centreId}/{uid}/{tkn}")
    Call<ResponseBody> getChildTags(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Attendance updates, non-attendance and excursions each have their own POST route with a JSON
     * body.
     */
    @POST("children/attendance/update")
    Call<BaseEntity> updateChildAttendance(@Body JsonObject jsonObject);

    @POST("children/nonattendance")
    Call<BaseEntity> addChildNonAttendance(@Body JsonObject jsonObject);

    @POST("children/excursions/update")
    Call<BaseEntity> updateExcursions(@Body JsonObject jsonObject);

    /**
     * The milestones are read as plain strings rather than as entities.
     */
    @GET("children/devmilestones/{centreId}/{childId}/{uid}/{tkn}")
    Call<List<String>> getDevMilestones(
            @Path("centreId") String centreId,
            @Path("childId") String childId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * The developmental summaries of one child, read as a list.
     */
    @GET("children/devsummary/{centreId}/{childId}/{uid}/{tkn}")
    Call<List<DevelopmentalSummaryEntity>> getDevelopmentalSummaries(
            @Path("centreId") String centreId,
            @Path("childId") String childId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /** One summary by its Id, read by the user in the body's "user". */
    @POST("children/devsummary/get")
    Observable<DevelopmentalSummaryEntity> getDevelopmentalSummary(@Body JsonObject jsonObject);

    /**
     * The same dailystats URL as getChildDailyStats, mapped onto a NappyChangePopupEntity instead.
     */
    @GET("children/dailystats/{centreId}/{uid}/{tkn}/{childId}/{date}")
    Call<NappyChangePopupEntity> getNappyChangePopup(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("childId") String childId,
            @Path("date") String date
    );

    /**
     * Adding a medication record puts its data only in the JSON body.
     */
    @POST("children/medication/add")
    Call<BaseEntity> addChildMedication(@Body JsonObject jsonObject);

    /**
     * The record's id goes in the URL after "update/", while the changes travel in the body.
     */
    @POST("children/medication/update/{id}")
    Call<BaseEntity> updateChildMedication(
            @Body JsonObject jsonObject,
            @Path("id") String id
    );

    /**
     * The medications of the child named in the last segment.
     */
    @GET("children/medication/{centreid}/{uid}/{tkn}/{childId}")
    Call<List<MedicationEntity>> getChildMedications(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("childId") String childId
    );

    /**
     * Only uid and tkn are sent here, with no centre id.
     */
    @GET("children/getcheckin/{uid}/{tkn}")
    Call<List<UserEntity>> getCheckedInChildren(
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * year and month are strings placed first in the URL, so they are sent exactly as the caller
     * formats them. The answer is raw.
     */
    @GET("events/get/{year}/{month}/{centreid}/{uid}/{tkn}")
    Call<ResponseBody> getEvents(
            @Path("year") String year,
            @Path("month") String month,
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Calendar entries read as CalendarEntity items.
     */
    @GET("events/getpdf/{centreid}/{uid}/{tkn}")
    Call<List<CalendarEntity>> getEventsPdf(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Even for one eventid, the answer is read as a list of CalendarEntity.
     */
    @GET("events/getbyid/{centreid}/{uid}/{tkn}/{eventid}")
    Call<List<CalendarEntity>> getEventById(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("eventid") String eventid
    );

    /**
     * The RSVP is sent in the JSON body.
     */
    @POST("events/rsvp")
    Call<BaseEntity> rsvpEvent(@Body JsonObject jsonObject);

    /**
     * The daily information of one room comes back as a raw body.
     */
    @GET("tasks/dailyinformationbyroom/{centreId}/{roomId}/{uid}/{tkn}")
    Call<ResponseBody> getDailyInformationByRoom(
            @Path("centreId") String centreId,
            @Path("roomId") String roomId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Updates go to the "dailyinformationv3" route, while the room read above uses
     * "dailyinformationbyroom".
     */
    @POST("tasks/dailyinformationv3/update")
    Call<BaseEntity> updateDailyInformation(@Body JsonObject jsonObject);

    /** The day's daily information records of a room's children; room "all" for every room. */
    @GET("tasks/dailyinformation/{centreId}/{roomId}/{uid}/{tkn}")
    Call<List<ReportEntity>> getReportsByRoom(
            @Path("centreId") String centreId,
            @Path("roomId") String roomId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * A private note is added by POST, and getPrivateNotes below reads the notes of one child as
     * an Observable.
     */
    @POST("tasks/privatenotes/add")
    Call<BaseEntity> addPrivateNote(@Body JsonObject jsonObject);

    @GET("tasks/privatenotes/{centreId}/{uid}/{tkn}/{childId}")
    Observable<List<ReportEntity>> getPrivateNotes(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("childId") String childId
    );


    /**
     * The sunscreen report is read here, and updates and deletions use the POSTs below.
     */
    @GET("tasks/sunscreen/report/{centreId}/{uid}/{tkn}")
    Call<List<ReportEntity>> getSunscreenReport(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @POST("tasks/sunscreen/update")
    Call<BaseEntity> updateSunscreen(@Body JsonObject jsonObject);

    @POST("tasks/sunscreen/delete")
    Call<BaseEntity> deleteSunscreenRecord(@Body JsonObject jsonObject);

    /**
     * Temperature checks are read as ReportEntity records, and updates use the following POST.
     */
    @GET("tasks/temperature/{centreId}/{uid}/{tkn}")
    Call<List<ReportEntity>> getTemperatureChecks(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @POST("tasks/temperature/update")
    Call<BaseEntity> updateTemperature(@Body JsonObject jsonObject);

    /**
     * The day's report sheet of each child, for one room or, with room "-", for all rooms.
     */
    @GET("tasks/reports/{centreId}/{uid}/{tkn}/{date}/{room}")
    Observable<List<ReportEntity>> getReports(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("date") String date,
            @Path("room") String room
    );

    /**
     * Submits a report sheet through a caller-built JSON body.
     */
    @POST("tasks/reports/add")
    Call<BaseEntity> submitReport(@Body JsonObject jsonObject);

    /**
     * The child's documents are read as InfoEntity items; the child id comes second in the URL.
     */
    @GET("children/documents/{centreId}/{childId}/{uid}/{tkn}")
    Call<List<InfoEntity>> getChildDocuments(
            @Path("centreId") String centreId,
            @Path("childId") String childId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Documents, immunisations and notes are each added with their own JSON POST.
     */
    @POST("children/documents/add")
    Call<BaseEntity> addChildDocument(@Body JsonObject jsonObject);

    @POST("children/immunisation/add")
    Call<BaseEntity> addChildImmunisation(@Body JsonObject jsonObject);

    @POST("tasks/notes/add")
    Call<BaseEntity> addNote(@Body JsonObject jsonObject);

    /**
     * Nappy changes of a room, chosen by room id and read as UserEntity records.
     */
    @GET("tasks/nappychanges/{centreId}/{uid}/{tkn}/{roomId}")
    Call<List<UserEntity>> getNappyChangesByRoom(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("roomId") String roomId
    );

    /**
     * This route takes a room name, not an id, so a name with spaces is sent percent-encoded.
     */
    @GET("tasks/nappychangestoday/{centreId}/{uid}/{tkn}/{roomName}")
    Call<List<ReportEntity>> getNappyChangesToday(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("roomName") String roomName
    );

    /**
     * Updating and deleting nappy changes are both POSTs with JSON bodies.
     */
    @POST("tasks/nappychanges/update")
    Call<BaseEntity> updateNappyChange(@Body JsonObject jsonObject);

    @POST("tasks/nappychanges/delete")
    Call<BaseEntity> deleteNappyChange(@Body JsonObject jsonObject);


    /**
     * The upload tags are read as a single UploadTagEntity, while the custom tags below are a list
     * of OutcomeEntity.
     */
    @GET("tasks/gettags/{centreId}/{uid}/{tkn}")
    Call<UploadTagEntity> getUploadTags(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    @GET("tasks/getcustomtags/{centreId}/{uid}/{tkn}")
    Call<List<OutcomeEntity>> getCustomTags(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * filter comes before date, and both are free strings sent in the URL.
     */
    @GET("tasks/checklistbydate/{centreId}/{uid}/{tkn}/{filter}/{date}")
    Call<List<ChecklistEntity>> getChecklistByDate(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("filter") String filter,
            @Path("date") String date
    );

    /**
     * Checklist changes are sent in the JSON body.
     */
    @POST("tasks/checklist/update")
    Call<BaseEntity> updateChecklist(@Body JsonObject jsonObject);

    /**
     * Checklists by type for the reportDate in the last segment.
     */
    @GET("tasks/checklisttype/{centreId}/{uid}/{tkn}/{reportDate}")
    Call<List<ChecklistEntity>> getChecklistByType(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("reportDate") String reportDate
    );

    /**
     * Attendances can be updated, reverted or given a second entry, each through its own POST.
     */
    @POST("tasks/attendances/update")
    Call<BaseEntity> updateAttendances(@Body JsonObject jsonObject);

    @POST("tasks/attendances/revert")
    Call<BaseEntity> revertAttendance(@Body JsonObject jsonObject);

    @POST("tasks/attendances/secondentry")
    Call<BaseEntity> addSecondEntryAttendance(@Body JsonObject jsonObject);


    /**
     * Returns the children's allergy details, read as UserEntity records.
     */
    @GET("tasks/allergies/{centreId}/{uid}/{tkn}")
    Call<List<UserEntity>> getChildAllergies(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Bottle updates, deletions and receipts each post a JSON body to their own route.
     */
    @POST("tasks/bottles/update")
    Call<BaseEntity> updateBottles(@Body JsonObject jsonObject);

    @POST("tasks/bottles/delete")
    Call<BaseEntity> deleteBottles(@Body JsonObject jsonObject);

    @POST("tasks/bottles/receipt")
    Call<BaseEntity> addBottleReceipt(@Body JsonObject jsonObject);

    /** The day's bottle records of a room's children; room "all" for every room. */
    @GET("tasks/bottles/{centreId}/{roomId}/{uid}/{tkn}")
    Call<List<ReportEntity>> getRoomReports(
            @Path("centreId") String centreId,
            @Path("roomId") String roomId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /**
     * Sleep checks are written through the "v2" update and delete routes.
     */
    @POST("tasks/sleepcheck/updatev2")
    Call<BaseEntity> updateSleepCheck(@Body JsonObject jsonObject);

    @POST("tasks/sleepcheck/deletev2")
    Call<BaseEntity> deleteSleepCheck(@Body JsonObject jsonObject);

    /**
     * The third mapping of the dailystats URL, this time onto a ChildDetailEntity.
     */
    @GET("children/dailystats/{centreId}/{uid}/{tkn}/{childId}/{date}")
    Call<ChildDetailEntity> getChildDailyDetail(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("childId") String childId,
            @Path("date") String date
    );


    /**
     * Newsletter tracking data is sent in the JSON body.
     */
    @POST("newsletter/track")
    Call<BaseEntity> trackNewsletter(@Body JsonObject jsonObject);

    /** Signs a user in; the answer holds the user's id, type, centre id and token. */
    @POST("users/signin")
    Call<JsonObject> signIn(@Body JsonObject jsonObject);

    /**
     * Checks a PIN (Pin, CentreId). A parent's PIN gives the parent with their children; any
     * other answer carries its error code in result (invalid_pin, no_children).
     */
    @POST("users/pin/check")
    Call<UserEntity> checkPin(@Body JsonObject jsonObject);

    /**
     * Signing a device in and out are separate POSTs, and both answer with a BaseEntity.
     */
    @POST("parents/device/signin")
    Call<BaseEntity> signInDevice(@Body JsonObject jsonObject);

    @POST("parents/device/signout")
    Call<BaseEntity> signOutDevice(@Body JsonObject jsonObject);

    /**
     * Staff notifications use the path order limit then skip, and are read as NotificationEntity
     * items.
     */
    @GET("notifications/staff/{centreid}/{uid}/{tkn}/{limit}/{skip}")
    Call<List<NotificationEntity>> getStaffNotifications(
            @Path("centreid") String centreid,
            @Path("uid") String uid,
            @Path("tkn") String tkn,
            @Path("limit") int limit,
            @Path("skip") int skip
    );

    /**
     * Muting a post's notifications and sending a push are both POSTs with JSON bodies.
     */
    @POST("notifications/post/mute")
    Call<BaseEntity> muteNotificationPost(@Body JsonObject jsonObject);

    @POST("notifications/push")
    Call<BaseEntity> pushNotification(@Body JsonObject jsonObject);

    /**
     * A POST used for reading: what to look up is sent in the body, and the answer is a list of
     * MediaEntity.
     */
    @POST("posts/related")
    Call<List<MediaEntity>> getRelatedPosts(@Body JsonObject jsonObject);


}
