/*
 * Callback that forwards a route share URL result to the listener stored in g_2's field b, but
 * only if one is set.
 */
package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.ShareUrlResult;

class j_2 implements com.baidu.platform.base.e_2<ShareUrlResult> {
   final g_2 a;

   j_2(g_2 search) {
      this.a = search;
   }

   @Override
   public void a(ShareUrlResult result) {
      if(this.a.b != null) {
         this.a.b.onGetRouteShareUrlResult(result);
      }

   }
}
