/*
 * Turns a suggestion search option into request parameters, all set on the inherited object a
 * during construction, and answers a(domain) with the domain object's d() value.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.g_2;
import com.baidu.platform.comapi.util.CoordTrans;

public class e_2 extends g_2 {
   public e_2(SuggestionSearchOption option) {
      this.a(option);
   }

   private void a(SuggestionSearchOption option) {
      // Keyword and city are passed through as given, with no null or empty check here.
      this.a.a("q", option.mKeyword);
      this.a.a("region", option.mCity);
      if(option.mLocation != null) {
         LatLng latLng = new LatLng(option.mLocation.latitude, option.mLocation.longitude);
         // the service expects BD09 coordinates
         if(SDKInitializer.getCoordType() == CoordType.GCJ02) {
            latLng = CoordTrans.gcjToBaidu(latLng);
         }

         // Latitude comes first, so a point at 39.9, 116.4 is sent as "39.9,116.4"; without a
         // location this parameter is left out entirely.
         this.a.a("location", latLng.latitude + "," + latLng.longitude);
      }

      com.baidu.platform.util.a_2 params = this.a;
      String cityLimit;
      // city_limit is always sent, as the literal text true or false.
      if(option.mCityLimit) {
         cityLimit = "true";
      } else {
         cityLimit = "false";
      }

      params.a("city_limit", cityLimit);
      this.a.a("from", "android_map_sdk");
      this.a.a("output", "json");
   }

   @Override
   public String a(com.baidu.platform.domain.b_2 domain) {
      return domain.d();
   }
}
