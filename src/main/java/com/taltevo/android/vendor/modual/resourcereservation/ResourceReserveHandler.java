/*
 * Builds and sends the resource-reservation REST requests (site status calendars, rental bills,
 * extra items, site lists) and routes their results back through one callback. Each public or
 * private sender fills a command object, wraps it in its request class with the stored Activity,
 * tags it with a fixed numeric id, registers this handler as its RestCallback and passes the
 * request's call() result to the inherited call(). Completion, error and state events arrive on
 * the three RestCallback methods, which forward them to onComplete, onError and the abstract
 * onStateChanged. A subclass therefore reads the request id on the returned request to tell which
 * operation finished. The only stored state is the Activity; scene token, current community and
 * payment platform are read fresh at send time.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import android.app.Activity;

import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.rest.AddRentalBillRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.AddRentalItemBillRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.AddRentalItemBillV2Request;
import com.taltevo.android.vendor.modual.resourcereservation.rest.CancelRentalBillRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.DeleteRentalBillRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindAutoAssignRentalSiteDayStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindAutoAssignRentalSiteMonthStatusByWeekRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindAutoAssignRentalSiteMonthStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindAutoAssignRentalSiteYearStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalBillsRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteByIdRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteItemsAndAttachmentsRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteMonthStatusByWeekRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteMonthStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteWeekStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteYearStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.GetRentalBillRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.RentalFindRentalSitesRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.rentalv2.AddRentalBillCommand;
import com.taltevo.rest.rentalv2.AddRentalBillItemCommand;
import com.taltevo.rest.rentalv2.AttachmentDTO;
import com.taltevo.rest.rentalv2.CancelRentalBillCommand;
import com.taltevo.rest.rentalv2.DeleteRentalBillCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteMonthStatusByWeekCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteMonthStatusCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteYearStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalBillsCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteByIdCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusByWeekCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteYearStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSitesCommand;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.RentalBillRuleDTO;
import com.taltevo.rest.rentalv2.RentalType;
import com.taltevo.rest.rentalv2.SiteItemDTO;
import com.taltevo.rest.rentalv2.admin.GetRentalBillCommand;
import com.taltevo.rest.techpark.rental.RentalOwnerType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Abstract because the state-change hook has no body here; a concrete subclass must supply
 * onStateChanged and handle the results forwarded to onComplete and onError.
 */
public abstract class ResourceReserveHandler extends RequestHandler implements RestCallback {
    /**
     * The Activity given at construction, passed to every request constructor so that each request
     * is built against the same screen.
     */
    private final Activity mContext;

    /**
     * Hands the Activity to RequestHandler as well as keeping it, so the base class and the
     * request constructors share one context.
     */
    protected ResourceReserveHandler(final Activity context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Picks one calendar-status query from the pair (autoAssign, rentalType) and sends it with the
     * current scene token; for example autoAssign FALSE with rentalType HOUR asks for week status,
     * and TRUE with HOUR asks for the auto-assign day status.
     */
    public void loadSiteDataFromRemote(Byte autoAssign, Byte rentalType, Long rentalSiteId, Long ruleDate, String packageName, Byte priceType) {
        // Without both selectors no branch can be chosen, so nothing is sent and no callback will
        // fire.
        if (autoAssign == null || rentalType == null) {
            return;
        }
        // Non-auto-assign hourly rentals are shown by week, while the auto-assign variant of the
        // same type queries by day.
        if (autoAssign == TrueOrFalseFlag.FALSE.getCode() && rentalType == RentalType.HOUR.getCode()) {
            findRentalSiteWeekStatus(rentalType, rentalSiteId, ruleDate, SceneHelper.getToken(),packageName,priceType);
        } else if (autoAssign == TrueOrFalseFlag.FALSE.getCode() && (rentalType == RentalType.DAY.getCode() ||
                rentalType == RentalType.HALFDAY.getCode() || rentalType == RentalType.THREETIMEADAY.getCode())) {
            // Day, half-day and three-times-a-day rentals all share the month view; the three
            // types differ only in the rentalType value sent.
            findRentalSiteMonthStatus(rentalType, rentalSiteId, ruleDate, SceneHelper.getToken(),packageName,priceType);
        } else if (autoAssign == TrueOrFalseFlag.TRUE.getCode() && rentalType == RentalType.HOUR.getCode()) {
            findAutoAssignRentalSiteDayStatus(rentalType, rentalSiteId, ruleDate, SceneHelper.getToken(),packageName,priceType);
        } else if (autoAssign == TrueOrFalseFlag.TRUE.getCode() && (rentalType == RentalType.DAY.getCode() ||
                rentalType == RentalType.HALFDAY.getCode() || rentalType == RentalType.THREETIMEADAY.getCode())) {
            // Same three day-based types as above, but through the auto-assign month query, which
            // carries its own request id.
            findAutoAssignRentalSiteMonthStatus(rentalType, rentalSiteId, ruleDate, SceneHelper.getToken(),packageName,priceType);
        } else if (autoAssign == TrueOrFalseFlag.TRUE.getCode() && rentalType == RentalType.MONTH.getCode()) {
            // Monthly rentals are shown as a year of months, in both the auto-assign branch here
            // and the plain branch below.
            findAutoAssignRentalSiteYearStatus(rentalType, rentalSiteId, ruleDate, SceneHelper.getToken(),packageName,priceType);
        } else if (autoAssign == TrueOrFalseFlag.FALSE.getCode() && rentalType == RentalType.MONTH.getCode()) {
            findRentalSiteYearStatus(rentalType, rentalSiteId, ruleDate, SceneHelper.getToken(),packageName,priceType);
        } else if (autoAssign == TrueOrFalseFlag.TRUE.getCode() && rentalType == RentalType.WEEK.getCode()) {
            // Weekly rentals use a month view grouped by week; any type not named in these
            // branches (or an autoAssign code that is neither TRUE nor FALSE) falls through and
            // sends no request.
            findAutoAssignRentalSiteMonthStatusByWeek(rentalType, rentalSiteId, ruleDate, SceneHelper.getToken(),packageName,priceType);
        } else if (autoAssign == TrueOrFalseFlag.FALSE.getCode() && rentalType == RentalType.WEEK.getCode()) {
            findRentalSiteMonthStatusByWeek(rentalType, rentalSiteId, ruleDate, SceneHelper.getToken(),packageName,priceType);
        }
    }

    /**
     * Week-status query for non-auto-assign hourly sites; ruleDate is forwarded untouched to pick
     * the period.
     */
    private void findRentalSiteWeekStatus(Byte rentalType, Long rentalSiteId, Long ruleDate, String sceneToken,String packageName,Byte priceType) {
        FindRentalSiteWeekStatusCommand cmd = new FindRentalSiteWeekStatusCommand();
        cmd.setRentalType(rentalType);
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(ruleDate);
        cmd.setSceneToken(sceneToken);
        // The package name is optional: when Utils.isNullString reports it as missing the field is
        // left unset instead of being sent as given.
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        cmd.setPriceType(priceType);
        FindRentalSiteWeekStatusRequest request = new FindRentalSiteWeekStatusRequest(mContext, cmd);
        // The id travels with the request and comes back on every callback, so it must stay
        // distinct from the ids used by the other senders.
        request.setId(6);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Day-status query for auto-assign hourly sites; the command is filled the same way as the
     * week query, only the command and request types and the id differ.
     */
    private void findAutoAssignRentalSiteDayStatus(Byte rentalType, Long rentalSiteId, Long ruleDate, String sceneToken,String packageName,Byte priceType) {
        FindAutoAssignRentalSiteDayStatusCommand cmd = new FindAutoAssignRentalSiteDayStatusCommand();
        cmd.setRentalType(rentalType);
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(ruleDate);
        cmd.setSceneToken(sceneToken);
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        cmd.setPriceType(priceType);
        FindAutoAssignRentalSiteDayStatusRequest request = new FindAutoAssignRentalSiteDayStatusRequest(mContext, cmd);
        request.setId(7);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Month-status query for non-auto-assign day, half-day and three-times-a-day sites.
     */
    private void findRentalSiteMonthStatus(Byte rentalType, Long rentalSiteId, Long ruleDate, String sceneToken,String packageName,Byte priceType){
        FindRentalSiteMonthStatusCommand cmd = new FindRentalSiteMonthStatusCommand();
        cmd.setRentalType(rentalType);
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(ruleDate);
        cmd.setSceneToken(sceneToken);
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        cmd.setPriceType(priceType);
        FindRentalSiteMonthStatusRequest request = new FindRentalSiteMonthStatusRequest(mContext, cmd);
        request.setId(8);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Month-status query for auto-assign day-based sites, tagged with its own id so results are
     * not confused with the plain month query.
     */
    private void findAutoAssignRentalSiteMonthStatus(Byte rentalType, Long rentalSiteId, Long ruleDate, String sceneToken,String packageName,Byte priceType) {
        FindAutoAssignRentalSiteMonthStatusCommand cmd = new FindAutoAssignRentalSiteMonthStatusCommand();
        cmd.setRentalType(rentalType);
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(ruleDate);
        cmd.setSceneToken(sceneToken);
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        cmd.setPriceType(priceType);
        FindAutoAssignRentalSiteMonthStatusRequest request = new FindAutoAssignRentalSiteMonthStatusRequest(mContext, cmd);
        request.setId(13);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Month-by-week query for non-auto-assign weekly sites.
     */
    private void findRentalSiteMonthStatusByWeek(Byte rentalType, Long rentalSiteId, Long ruleDate, String sceneToken,String packageName,Byte priceType){
        FindRentalSiteMonthStatusByWeekCommand cmd = new FindRentalSiteMonthStatusByWeekCommand();
        cmd.setRentalType(rentalType);
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(ruleDate);
        cmd.setSceneToken(sceneToken);
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        cmd.setPriceType(priceType);
        FindRentalSiteMonthStatusByWeekRequest request = new FindRentalSiteMonthStatusByWeekRequest(mContext, cmd);
        request.setId(19);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Month-by-week query for auto-assign weekly sites.
     */
    private void findAutoAssignRentalSiteMonthStatusByWeek(Byte rentalType, Long rentalSiteId, Long ruleDate, String sceneToken,String packageName,Byte priceType) {
        FindAutoAssignRentalSiteMonthStatusByWeekCommand cmd = new FindAutoAssignRentalSiteMonthStatusByWeekCommand();
        cmd.setRentalType(rentalType);
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(ruleDate);
        cmd.setSceneToken(sceneToken);
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        cmd.setPriceType(priceType);
        FindAutoAssignRentalSiteMonthStatusByWeekRequest request = new FindAutoAssignRentalSiteMonthStatusByWeekRequest(mContext, cmd);
        request.setId(20);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Year-status query for non-auto-assign monthly sites; the setters run in a different order
     * than in the other senders, which has no effect since each sets an independent field.
     */
    private void findRentalSiteYearStatus(Byte rentalType, Long rentalSiteId, Long ruleDate, String sceneToken,String packageName,Byte priceType) {
        FindRentalSiteYearStatusCommand cmd = new FindRentalSiteYearStatusCommand();
        cmd.setRentalType(rentalType);
        cmd.setRuleDate(ruleDate);
        cmd.setSceneToken(sceneToken);
        cmd.setSiteId(rentalSiteId);
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        cmd.setPriceType(priceType);
        FindRentalSiteYearStatusRequest request = new FindRentalSiteYearStatusRequest(mContext, cmd);
        request.setId(10);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Year-status query for auto-assign monthly sites.
     */
    private void findAutoAssignRentalSiteYearStatus(Byte rentalType, Long rentalSiteId, Long ruleDate, String sceneToken,String packageName,Byte priceType) {
        FindAutoAssignRentalSiteYearStatusCommand cmd = new FindAutoAssignRentalSiteYearStatusCommand();
        cmd.setRentalType(rentalType);
        cmd.setRuleDate(ruleDate);
        cmd.setSceneToken(sceneToken);
        cmd.setSiteId(rentalSiteId);
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        cmd.setPriceType(priceType);
        FindAutoAssignRentalSiteYearStatusRequest request = new FindAutoAssignRentalSiteYearStatusRequest(mContext, cmd);
        request.setId(14);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Creates a rental bill for the chosen rules; the rental date is not taken from the caller but
     * fixed to today's local midnight.
     */
    public void confirm(Long rentalSiteId, ArrayList<RentalBillRuleDTO> rules, Byte rentalType,String packageName) {
        AddRentalBillCommand cmd = new AddRentalBillCommand();
        cmd.setRentalSiteId(rentalSiteId);
        // Clearing hour, minute, second and millisecond truncates the current time: a call at
        // 15:42:07.315 yields today at 00:00:00.000 in the device's time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        cmd.setRentalDate(calendar.getTimeInMillis());
        cmd.setRules(rules);
        // The scene token is read at send time, so a scene change between screens is reflected in
        // the bill.
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setRentalType(rentalType);
        if(!Utils.isNullString(packageName)){
            cmd.setPackageName(packageName);
        }
        AddRentalBillRequest request = new AddRentalBillRequest(mContext, cmd);
        request.setId(9);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Fetches one bill by id; no scene token or package name is attached to this command.
     */
    public void getRentalBill(Long billId) {
        GetRentalBillCommand command = new GetRentalBillCommand();
        command.setBillId(billId);
        GetRentalBillRequest request = new GetRentalBillRequest(mContext, command);
        request.setId(11);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Sends a cancel for the given bill; what the server does with an already cancelled bill is
     * decided server-side.
     */
    public void cancelRentalBill(Long billId) {
        CancelRentalBillCommand cmd = new CancelRentalBillCommand();
        cmd.setRentalBillId(billId);
        CancelRentalBillRequest request = new CancelRentalBillRequest(mContext, cmd);
        request.setId(4);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Adds items and attachments to an existing bill taken from a whole bill DTO; items are copied
     * as returned by getSiteItems, even when null or empty.
     */
    public void addRentalItemBill(RentalBillDTO rentalBillDTO) {
        AddRentalBillItemCommand cmd = new AddRentalBillItemCommand();
        cmd.setRentalBillId(rentalBillDTO.getRentalBillId());
        cmd.setRentalItems(rentalBillDTO.getSiteItems());
        // Attachments are derived from the bill by RentalUtils rather than read from a single
        // getter.
        cmd.setRentalAttachments(RentalUtils.getRentalAttachments(rentalBillDTO));
        // Payment platform 1 switches to the V2 request, which also needs a fixed client app name;
        // every other platform value uses the older request with id 2, so callers must handle both
        // ids 2 and 3.
        if(StaticUtils.currentPaymentPlatform() == 1L) {
            cmd.setClientAppName("Android_Shenye");
            AddRentalItemBillV2Request request = new AddRentalItemBillV2Request(mContext, cmd);
            request.setId(3);
            request.setRestCallback(this);
            call(request.call());
        }else {
            AddRentalItemBillRequest request = new AddRentalItemBillRequest(mContext, cmd);
            request.setId(2);
            request.setRestCallback(this);
            call(request.call());
        }
    }

    /**
     * Looks up a single rental site by id together with the current scene token; id 0 marks this
     * response.
     */
    public void findRentalSites(Long id) {
        FindRentalSiteByIdCommand cmd = new FindRentalSiteByIdCommand();
        cmd.setId(id);
        cmd.setSceneToken(SceneHelper.getToken());
        FindRentalSiteByIdRequest request = new FindRentalSiteByIdRequest(mContext, cmd);
        request.setId(0);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Pages through rental bills of one resource type filtered by bill status; pageAnchor is
     * passed straight through, so the caller supplies the anchor from the previous page.
     */
    public void findRentalBills(Long resourceTypeId, Long pageAnchor, Byte billStatus){
        FindRentalBillsCommand cmd = new FindRentalBillsCommand();
        cmd.setResourceTypeId(resourceTypeId);
        cmd.setPageAnchor(pageAnchor);
        cmd.setBillStatus(billStatus);
        FindRentalBillsRequest request = new FindRentalBillsRequest(mContext, cmd);
        request.setId(18);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Deletes a bill by id; result is reported under id 5.
     */
    public void deleteRentalBill(Long rentalBillId){
        DeleteRentalBillCommand cmd = new DeleteRentalBillCommand();
        cmd.setRentalBillId(rentalBillId);
        DeleteRentalBillRequest request = new DeleteRentalBillRequest(mContext, cmd);
        request.setId(5);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Overload for callers that already hold the parts of a bill; unlike the DTO version it also
     * sends the rental type.
     */
    public void addRentalItemBill(Long rentalBillId, List<SiteItemDTO> rentalItems,
                                                            List<AttachmentDTO> rentalAttachments, Byte rentalType) {
        AddRentalBillItemCommand cmd = new AddRentalBillItemCommand();
        cmd.setRentalBillId(rentalBillId);
        // An empty or null item list is left unset on the command instead of being sent as an
        // empty list.
        if (CollectionUtils.isNotEmpty(rentalItems)) {
            cmd.setRentalItems(rentalItems);
        }
        // Attachments are set unconditionally here, including null.
        cmd.setRentalAttachments(rentalAttachments);
        cmd.setRentalType(rentalType);
        // Same platform switch as the other overload, giving id 3 for the V2 request and id 2
        // otherwise.
        if(StaticUtils.currentPaymentPlatform() == 1L) {
            cmd.setClientAppName("Android_Shenye");
            AddRentalItemBillV2Request request = new AddRentalItemBillV2Request(mContext, cmd);
            request.setId(3);
            request.setRestCallback(this);
            call(request.call());
        }else {
            AddRentalItemBillRequest request = new AddRentalItemBillRequest(mContext, cmd);
            request.setId(2);
            request.setRestCallback(this);
            call(request.call());
        }
    }


    /**
     * Loads the extra items and attachments offered for a site under the listed rules; callback
     * and id are set before call(), so their order between each other does not matter.
     */
    public void findRentalSiteItemsAndAttachments(Long rentalSiteId, List<Long> rentalSiteRuleIds) {
        FindRentalSiteItemsAndAttachmentsCommand cmd = new FindRentalSiteItemsAndAttachmentsCommand();
        cmd.setRentalSiteId(rentalSiteId);
        cmd.setRentalSiteRuleIds(rentalSiteRuleIds);
        FindRentalSiteItemsAndAttachmentsRequest request = new FindRentalSiteItemsAndAttachmentsRequest(mContext, cmd);
        request.setRestCallback(this);
        request.setId(1);
        call(request.call());
    }

    /**
     * Lists communities for a fixed namespace id rather than one read from the current session.
     */
    public void listCommunityByNamespace() {
        ListCommunityByNamespaceCommand cmd = new ListCommunityByNamespaceCommand();
        cmd.setNamespaceId(999992);
        ListCommunityByNamespaceRequest request = new ListCommunityByNamespaceRequest(mContext, cmd);
        request.setId(12);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Lists rental sites owned by the current community for one resource type; anchor is passed
     * through for paging.
     */
    public void findRentalSites(Long communityId, Long resourceTypeId,Long anchor) {
        FindRentalSitesCommand cmd = new FindRentalSitesCommand();
        cmd.setOwnerType(RentalOwnerType.COMMUNITY.getCode());
        // Owner type is always COMMUNITY and the owner id comes from EntityHelper, independent of
        // the communityId argument.
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        // communityId only narrows the search when supplied; null leaves the field unset.
        if(communityId!= null) {
            cmd.setCommunityId(communityId);
        }
        cmd.setResourceTypeId(resourceTypeId);
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setAnchor(anchor);
        RentalFindRentalSitesRequest request = new RentalFindRentalSitesRequest(mContext, cmd);
        request.setId(17);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Forwards every successful response to onComplete and then reports it as handled by returning
     * true, whatever onComplete does.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        return true;
    }

    /**
     * Unlike completion, the handled flag for errors is whatever onError returns, so subclasses
     * decide whether an error is consumed.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return onError(request, errorCode, errorDescription);
    }

    /**
     * Passes request state changes straight to the subclass hook.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        onStateChanged(request, state);
    }

    /**
     * Implemented by subclasses to react to request state, typically by checking the request id
     * set by the sender above.
     */
    public abstract void onStateChanged(RestRequestBase request, RestRequestBase.RestState state);

}
