/*
 * Starts suggestion searches: the request method stores a new d_2 in the inherited field a,
 * attaches a c_2 callback holding this object, sets the search type and returns the inherited
 * a(...) for an e_2 request built from the option.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.SearchType;

public class b_2 extends com.baidu.platform.base.a_2 implements a_2 {
   OnGetSuggestionResultListener b = null;

   @Override
   public void a() {
      this.b = null;
   }

   @Override
   public void a(OnGetSuggestionResultListener listener) {
      this.b = listener;
   }

   @Override
   public boolean a(SuggestionSearchOption option) {
      this.a = new d_2();
      this.a.a(new c_2(this));
      this.a.a(SearchType.SUGGESTION_SEARCH_TYPE);
      return this.a(new e_2(option));
   }
}
