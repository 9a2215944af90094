/*
 * Build constants of the Mine area, as the build would generate them: the addresses of the member
 * agreement and of the company home page that the About screen opens.
 */
package com.dornenor.feature.mine;

public final class BuildConfig {
  /** The member (user service) agreement page. */
  public static final String AGREEMENT_URL = "https://www.main-site.example/index/protocolMobile";

  /** The company home page. */
  public static final String COMPANY_URL = "https://www.main-site.example/";

  /** The screen that accelerates one game (the drop page's 去加速), named by class so it resolves at run time. */
  public static final String LOCAL_PROXY_ACTIVITY_CLASS = "com.dornenor.feature.speed.GameDetailActivity";

  /** The extra that carries the game id to that screen. */
  public static final String LOCAL_PROXY_SELECT_GAME_EXTRA = "game_id";
}
