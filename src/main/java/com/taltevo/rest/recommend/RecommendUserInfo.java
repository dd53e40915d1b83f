/*
 * Declares no fields, so each recommended user entry carries no data itself.
 */
package com.taltevo.rest.recommend;

public class RecommendUserInfo {
}
