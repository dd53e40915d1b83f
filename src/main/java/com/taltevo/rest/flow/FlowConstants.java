/*
 * Holds constants for the flow code: a title string, a step-name key prefix, config numbers and a
 * numeric id for each business module.
 */
package com.taltevo.rest.flow;

public interface FlowConstants {

    String EVALURTE_TITLE = "evaluate";
    String FLOW_STEP_NAME_PREFIX = "flow.stepname.";
    Integer FLOW_CONFIG_VER = 0;
    Integer FLOW_CONFIG_START = 1;

    // 工作流步骤最大名称的个数
    Integer FLOW_MAX_NAME_CNT = 3;

    /**
     * Interface fields are implicitly public static final, so these modifiers add nothing; the ids
     * are boxed Longs, so compare them with equals rather than ==.
     */
    public static Long PM_TASK_MODULE = 20100L;
    public static Long RESERVER_PLACE = 40050L;
    public static Long WAREHOUSE_REQUEST = 21000L;
    public static Long TALENT_REQUEST = 40730L;
    public static Long AUTHORIZATION_MODULE = 35000L;
    public static Long CONTRACT_MODULE = 21200L;
    public static Long RELOCATION_MODULE = 49200L;
    public static Long ORGANIZATION_MODULE = 50100L;
    public static Long PAYMENT_APPLICATION_MODULE = 21300L;
    public static Long REQUISITION_MODULE = 25000L;
    public static Long JOURNAL_MODULE = 10400L;
    public static Long PURCHASE_MODULE = 26000L;


}
