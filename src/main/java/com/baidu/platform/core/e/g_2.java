/*
 * Starts share-URL requests and routes their results to the listener in b. Each request method
 * replaces the inherited field a with a new object, attaches a callback holding this object, sets
 * the search type, then returns the inherited a(...) called with a request built from the option.
 */
package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.platform.base.SearchType;

public class g_2 extends com.baidu.platform.base.a_2 implements a_2 {
   OnGetShareUrlResultListener b = null;

   @Override
   public void a() {
      // After this, j_2 finds b null and drops route share results.
      this.b = null;
   }

   @Override
   public void a(OnGetShareUrlResultListener listener) {
      this.b = listener;
   }

   @Override
   public boolean a(LocationShareURLOption option) {
      this.a = new f_2();
      this.a.a(new i_2(this));
      this.a.a(SearchType.LOCATION_SEARCH_SHARE);
      return this.a(new b_2(option));
   }

   @Override
   public boolean a(PoiDetailShareURLOption option) {
      this.a = new f_2();
      this.a.a(new h_2(this));
      this.a.a(SearchType.POI_DETAIL_SHARE);
      return this.a(new c_2(option));
   }

   @Override
   public boolean a(RouteShareURLOption option) {
      this.a = new d_2();
      this.a.a(new j_2(this));
      this.a.a(SearchType.ROUTE_PLAN_SHARE);
      return this.a(new e_2(option));
   }
}
