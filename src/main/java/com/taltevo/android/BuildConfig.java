package com.taltevo.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taltevo.android.shenye";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorShenYeWuYe";
  public static final int VERSION_CODE = 2018032221;
  public static final String VERSION_NAME = "5.3.3";
  public static final boolean SUPPORT_FOREIGN_PHONE = false;
  public static final String COMBOS = "launchpad%activities{'actionData': {'categoryId':1,'publishPrivilege':1,'livePrivilege':0,'listStyle':1,'scope':3,'style':4,'displayName': '活动'}}%infomation_flow%account";
  public static final String MAJOR = "5";
  public static final String REALM = "Android_Shenye";
  public static final String SCENE_COMMUNITY_NAME = "小区";
  public static final String CORE_SERVER = "https://core.example";
  public static final String PAY_SERVER = "https://pay.example/EDS_PAY";
  public static final String SCHEME = "zl-999992";
  public static final String REVISION = "3";
  public static final String MINOR = "3";
  public static final String LOCALE = "zh_CN";
  public static final boolean SUPPORT_INSTEAD_SEND = true;
  public static final boolean SUPPORT_COPYRIGHT = true;
  public static final String COPYRIGHT_TEXT = " © 2014 - %1$d Examplesoft. All Rights Reserved.";
  public static final int NAMESPACE = 999992;
  public static final boolean ACLINK_LINGLING = false;
  public static final boolean COPYRIGHT_INSERT_YEAR = true;
}
