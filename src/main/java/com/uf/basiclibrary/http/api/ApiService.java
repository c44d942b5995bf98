/*
 * Retrofit endpoint declarations. Each method maps one POST path, resolved against the base URL
 * set in ApiManager, to an RxJava Observable of ApiModel that wraps the parsed payload. Most
 * methods send form-encoded fields, many of them including a token field. The FieldMap variants
 * send whatever keys the caller puts in the map. Nothing is sent until the Observable is
 * subscribed, and the JSON converter set on Retrofit binds each response to the declared generic
 * type.
 */
package com.uf.basiclibrary.http.api;

import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.LoginBean;
import com.uf.beanlibrary.TokenModel;
import com.uf.beanlibrary.common.ConstsBean;
import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.AllGrowthRecordsBean;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;
import com.uf.beanlibrary.crms.BusinessProcessBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.beanlibrary.crms.CustomerDetailBean;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.beanlibrary.crms.SaleStageRecordBean;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.beanlibrary.jobs.JobBriefingBean;
import com.uf.beanlibrary.jobs.JobBriefingDetailBean;
import com.uf.beanlibrary.jobs.JobScheduleBean;
import com.uf.beanlibrary.my.JoinGroupBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.my.UserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * This is an interface because Retrofit's create builds its implementation at runtime, and
 * ApiManager can also wrap it in a java.lang.reflect.Proxy, which only works for interfaces.
 */
public interface ApiService {

    //auth
    @FormUrlEncoded
    @POST("auth/login.json")
    Observable<ApiModel<LoginBean>> login(
            @Field("phone") String phone,
            @Field("pwd") String pwd,
            @Field("type") int type
    );

    /**
     * Sends only the current token, and the payload is parsed as a TokenModel inside the envelope.
     */
    @FormUrlEncoded
    @POST("auth/refresh_token.json")
    Observable<ApiModel<TokenModel>> refreshToken(
            @Field("token") String token
    );

    /**
     * ApiModel is used without a type argument, so callers get the envelope but no typed payload.
     */
    @FormUrlEncoded
    @POST("auth/logout.json")
    Observable<ApiModel> logoutUser(
            @Field("token") String token
    );

    // member
    @FormUrlEncoded
    @POST("member/update.json")
    Observable<ApiModel> updateMember(
            @FieldMap Map<String, Object> params
    );

    /**
     * The token is the only field sent, and the payload is parsed as a UserBean.
     */
    @FormUrlEncoded
    @POST("member/info.json")
    Observable<ApiModel<UserBean>> getUserInfo(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("member/org_manager.json")
    Observable<ApiModel<MyTeamBean>> getOrgManager(
            @Field("token") String token,
            @Field("orgId") String orgId,
            @Field("requestType") String requestType
    );

    /**
     * The payload is a bare String rather than a bean.
     */
    @FormUrlEncoded
    @POST("member/qrcode_key.json")
    Observable<ApiModel<String>> getQrCodeKey(
            @Field("token") String token,
            @Field("orgId") String orgId
    );

    /**
     * Sends the key field alongside the token and parses the result as a JoinGroupBean.
     */
    @FormUrlEncoded
    @POST("member/join_group.json")
    Observable<ApiModel<JoinGroupBean>> joinGroup(
            @Field("token") String token,
            @Field("key") String key
    );

    /**
     * Sends orgId and userId as separate fields and returns only the untyped envelope.
     */
    @FormUrlEncoded
    @POST("member/quit_group.json")
    Observable<ApiModel> quitGroup(
            @Field("token") String token,
            @Field("orgId") String orgId,
            @Field("userId") String userId
    );

    /**
     * The payload is parsed as a List of ManagerListBean.
     */
    @FormUrlEncoded
    @POST("member/managerUsers.json")
    Observable<ApiModel<List<ManagerListBean>>> getManagerUsers(
            @Field("token") String token,
            @Field("requestType") String requestType
    );

    // jobs
    @FormUrlEncoded
    @POST("member/reports.json")
    Observable<ApiModel<List<JobBriefingBean>>> getReports(
            @Field("token") String token,
            @Field("beginDate") String beginDate,
            @Field("endDate") String endDate
    );

    /**
     * reportType is an int and is written to the form as its string form; the other five fields
     * are strings.
     */
    @FormUrlEncoded
    @POST("member/report_info.json")
    Observable<ApiModel<JobBriefingDetailBean>> getReportInfo(
            @Field("token") String token,
            @Field("reportType") int reportType,
            @Field("reportId") String reportId,
            @Field("beginDate") String beginDate,
            @Field("endDate") String endDate,
            @Field("groupId") String groupId
    );

    /**
     * Sends the token and userId and parses a List of JobScheduleBean.
     */
    @FormUrlEncoded
    @POST("member/schedules.json")
    Observable<ApiModel<List<JobScheduleBean>>> getJobSchedules(
            @Field("token") String token,
            @Field("userId") String userId
    );

    //customer
    @FormUrlEncoded
    @POST("customer/list.json")
    Observable<ApiModel<List<CustomerBean>>> getCustomerList(
            @Field("token") String token,
            @Field("name") String name,
            @Field("type") String type,
            @Field("managerUser") String managerUser,
            @Field("orderType") String orderType,
            @Field("page") String page,
            @Field("size") String size
    );

    /**
     * Sends the token and customerId and parses a List of AllLinkManBean.
     */
    @FormUrlEncoded
    @POST("customer/contacts.json")
    Observable<ApiModel<List<AllLinkManBean>>> getCustomerContacts(
            @Field("token") String token,
            @Field("customerId") String customerId
    );

    /**
     * FieldMap variant: each map entry becomes one form field, so the caller must put the token
     * and every other key into the map itself. A null map, key or value makes Retrofit throw when
     * the request is built.
     */
    @FormUrlEncoded
    @POST("customer/create.json")
    Observable<ApiModel<String>> createCustomer(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Same two fields as getCustomerContacts but on a different path, and the payload is a single
     * CustomerDetailBean.
     */
    @FormUrlEncoded
    @POST("customer/info.json")
    Observable<ApiModel<CustomerDetailBean>> getCustomerDetail(
            @Field("token") String token,
            @Field("customerId") String customerId
    );

    /**
     * Map-driven like createCustomer, but it returns the untyped envelope instead of a String
     * payload.
     */
    @FormUrlEncoded
    @POST("customer/update.json")
    Observable<ApiModel> updateCustomer(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Sends three string fields and returns only the envelope.
     */
    @FormUrlEncoded
    @POST("customer/change_manager.json")
    Observable<ApiModel> changeCustomerManager(
            @Field("token") String token,
            @Field("customerId") String customerId,
            @Field("managerUserId") String managerUserId
    );

    /**
     * The caller supplies the whole form through the map; only the envelope comes back.
     */
    @FormUrlEncoded
    @POST("customer/add_contact.json")
    Observable<ApiModel> addContact(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Map-driven; the field names depend entirely on what the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("customer/edit_contact.json")
    Observable<ApiModel> editContact(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Map-driven with an untyped result, the same as addContact.
     */
    @FormUrlEncoded
    @POST("customer/add_record.json")
    Observable<ApiModel> addCustomerRecord(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Map-driven with an untyped result.
     */
    @FormUrlEncoded
    @POST("customer/edit_record.json")
    Observable<ApiModel> editCustomerRecord(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Parses a List of AllGrowthRecordsBean for the given customerId.
     */
    @FormUrlEncoded
    @POST("customer/growth_records.json")
    Observable<ApiModel<List<AllGrowthRecordsBean>>> getGrowthRecords(
            @Field("token") String token,
            @Field("customerId") String customerId
    );

    // common
    @FormUrlEncoded
    @POST("common/app_update.json")
    Observable<ApiModel<AppInfoModel>> checkAppUpdate(
            @Field("appConfigId") String appConfigId,
            @Field("build") int buildCode
    );

    /**
     * This endpoint is not form-encoded: the whole MultipartBody is the request body. The leading
     * slash makes the path absolute, so Retrofit resolves it from the host root and drops any path
     * segment the base URL carries.
     */
    @POST("/common/upload_file.json")
    Observable<ApiModel<String>> uploadFile(
            @Body MultipartBody part
    );

    /**
     * Sends five string fields and returns only the envelope.
     */
    @FormUrlEncoded
    @POST("auth/push_equipment.json")
    Observable<ApiModel> pushEquipment(
            @Field("token") String token,
            @Field("appType") String appType,
            @Field("clientType") String clientType,
            @Field("equipmentKey") String equipmentKey,
            @Field("pushKey") String pushKey
    );

    @POST("common/getConsts.json")
    Observable<ApiModel<ConstsBean>> getConsts();

    // business
    @FormUrlEncoded
    @POST("oppty/list.json")
    Observable<ApiModel<List<BusinessListBean>>> getBusinessList(
            @Field("token") String token,
            @Field("processId") String processId,
            @Field("stageId") String stageId,
            @Field("orderType") String orderType,
            @Field("managerUser") String managerUser,
            @Field("intentions") String intentions,
            @Field("customerId") String customerId,
            @Field("customerName") String customerName,
            @Field("page") String page,
            @Field("size") String size
    );

    /**
     * Map-driven, with a String payload like createCustomer.
     */
    @FormUrlEncoded
    @POST("oppty/add.json")
    Observable<ApiModel<String>> addBusiness(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Parses a single BusinessListDetailBean for the given opptyId.
     */
    @FormUrlEncoded
    @POST("oppty/info.json")
    Observable<ApiModel<BusinessListDetailBean>> getBusinessDetail(
            @Field("token") String token,
            @Field("opptyId") String opptyId
    );

    /**
     * Map-driven with an untyped result.
     */
    @FormUrlEncoded
    @POST("oppty/edit.json")
    Observable<ApiModel> editBusiness(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Uses the same path as getProcessList but sends no opptyId, and binds the list elements to
     * BusinessProcessBean.
     */
    @FormUrlEncoded
    @POST("oppty/process.json")
    Observable<ApiModel<List<BusinessProcessBean>>> getBusinessProcess(
            @Field("token") String token,
            @Field("processId") String processId
    );

    /**
     * Parses a List of SitesBean for the given productId.
     */
    @FormUrlEncoded
    @POST("oppty/sites.json")
    Observable<ApiModel<List<SitesBean>>> getSites(
            @Field("token") String token,
            @Field("productId") String productId
    );

    /**
     * Same path as getBusinessProcess plus an opptyId field; the same response shape is bound to
     * ProcessBean elements instead.
     */
    @FormUrlEncoded
    @POST("oppty/process.json")
    Observable<ApiModel<List<ProcessBean>>> getProcessList(
            @Field("token") String token,
            @Field("processId") String processId,
            @Field("opptyId") String opptyId
    );

    /**
     * Map-based twin of getBusinessList: it posts to the same path and parses the same type, but
     * the caller chooses which fields to send.
     */
    @FormUrlEncoded
    @POST("oppty/list.json")
    Observable<ApiModel<List<BusinessListBean>>> getBusinessListByMap(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Parses a List of SaleStageRecordBean for the given opptyId.
     */
    @FormUrlEncoded
    @POST("oppty/advance_list.json")
    Observable<ApiModel<List<SaleStageRecordBean>>> getSaleStageRecords(
            @Field("token") String token,
            @Field("opptyId") String opptyId
    );

    /**
     * Map-driven with an untyped result.
     */
    @FormUrlEncoded
    @POST("oppty/advance_edit.json")
    Observable<ApiModel> editSaleStage(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Map-driven with an untyped result, on a different path from editSaleStage.
     */
    @FormUrlEncoded
    @POST("oppty/advance_stage.json")
    Observable<ApiModel> advanceSaleStage(
            @FieldMap HashMap<String, Object> params
    );

    //visit
    @FormUrlEncoded
    @POST("visit/list.json")
    Observable<ApiModel<List<VisitListBean>>> getVisitList(
            @Field("token") String token,
            @Field("managerUser") String managerUser,
            @Field("status") String status,
            @Field("planBeginDate") String planBeginDate,
            @Field("planEndDate") String planEndDate,
            @Field("opptyId") String opptyId,
            @Field("customerId") String customerId,
            @Field("customerName") String customerName,
            @Field("orderType") String orderType,
            @Field("page") String page,
            @Field("size") String size
    );

    /**
     * Map-driven with an untyped result.
     */
    @FormUrlEncoded
    @POST("visit/add.json")
    Observable<ApiModel> addVisit(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Parses a single VisitListDetailBean for the given visitId.
     */
    @FormUrlEncoded
    @POST("visit/info.json")
    Observable<ApiModel<VisitListDetailBean>> getVisitDetail(
            @Field("token") String token,
            @Field("visitId") String visitId
    );

    /**
     * Map-driven with an untyped result.
     */
    @FormUrlEncoded
    @POST("visit/finish.json")
    Observable<ApiModel> finishVisit(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Map-driven with an untyped result.
     */
    @FormUrlEncoded
    @POST("visit/edit.json")
    Observable<ApiModel> editVisit(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Map-based twin of getVisitList on the same path with the same result type; only the keys
     * present in the map are sent.
     */
    @FormUrlEncoded
    @POST("visit/list.json")
    Observable<ApiModel<List<VisitListBean>>> getVisitListByMap(
            @FieldMap HashMap<String, Object> params
    );

    // contract
    @FormUrlEncoded
    @POST("contract/list.json")
    Observable<ApiModel<List<ContractListBean>>> getContractList(
            @Field("token") String token,
            @Field("status") String status,
            @Field("managerUser") String managerUser,
            @Field("signBeginDate") String signBeginDate,
            @Field("signEndDate") String signEndDate,
            @Field("productType") String productType,
            @Field("customerId") String customerId,
            @Field("customerName") String customerName,
            @Field("orderType") String orderType,
            @Field("page") String page,
            @Field("size") String size
    );

    /**
     * The token is the only field, and the payload is a List of ProductsBean.
     */
    @FormUrlEncoded
    @POST("contract/products.json")
    Observable<ApiModel<List<ProductsBean>>> getProducts(
            @Field("token") String token
    );

    /**
     * Map-driven with an untyped result.
     */
    @FormUrlEncoded
    @POST("contract/add.json")
    Observable<ApiModel> addContract(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Sends the token and contractId and returns only the envelope.
     */
    @FormUrlEncoded
    @POST("contract/apply_check.json")
    Observable<ApiModel> checkContractApply(
            @Field("token") String token,
            @Field("contractId") String contractId
    );

    /**
     * Parses a single ContractListDetailBean for the given contractId.
     */
    @FormUrlEncoded
    @POST("contract/info.json")
    Observable<ApiModel<ContractListDetailBean>> getContractDetail(
            @Field("token") String token,
            @Field("contractId") String contractId
    );

    /**
     * Map-based twin of getContractList, which posts to the same path and parses the same list
     * type.
     */
    @FormUrlEncoded
    @POST("contract/list.json")
    Observable<ApiModel<List<ContractListBean>>> getContractListByMap(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Map-driven with an untyped result.
     */
    @FormUrlEncoded
    @POST("contract/edit.json")
    Observable<ApiModel> editContract(
            @FieldMap HashMap<String, Object> params
    );

    /**
     * Sends status as a string field alongside the contractId and returns only the envelope.
     */
    @FormUrlEncoded
    @POST("contract/audit.json")
    Observable<ApiModel> auditContract(
            @Field("token") String token,
            @Field("contractId") String contractId,
            @Field("status") String status
    );
}
