// Stand-in for zbar's SymbolSet (com.yanzhenjie:zbar 1.0.0): the symbols of a scan, always none here.
package com.yanzhenjie.zbar;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.Iterator;

public class SymbolSet extends AbstractCollection<Symbol> {
    @Override
    public Iterator<Symbol> iterator() {
        return Collections.<Symbol>emptyList().iterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
