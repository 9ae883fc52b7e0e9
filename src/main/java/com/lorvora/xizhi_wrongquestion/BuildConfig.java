package com.lorvora.xizhi_wrongquestion;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lorvora.xizhi_wrongquestion";
  public static final String BUILD_TYPE = "release";
  public static final String KNOWLEDGE_MAP_WEB_URL = "http://utilsupload.example/error_topic_structure.html";
}
