/*
 * Callback that takes a checked flag and starts list work on the main coroutine launcher of the
 * captured fragment. The work uses the captured item list and selected flag. Kind 0 selects items
 * in a DownloadListFragment; any other kind deletes pages in a DownloadListFragment2. The invoke
 * call itself returns Unit at once, and the launched lambda does the work later.
 */
package app.download;

import app.util.CoroutineLaunchersKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ItemSelectionHandler implements Function1<Boolean, Unit> {
    public final BaseListFragment fragment;
    public final int kind;
    public final List items;
    public final boolean selected;

    public ItemSelectionHandler(BaseListFragment fragment, List list, boolean selected, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.items = list;
        this.selected = selected;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Boolean obj) {
        switch (this.kind) {
            case 0:
                {
                    // A null argument throws when unboxed.
                    boolean checked = obj.booleanValue();
                    List items = this.items;
                    boolean selected = this.selected;
                    // Kind 0 must be built with a DownloadListFragment, or this cast throws.
                    DownloadListFragment fragment = (DownloadListFragment) this.fragment;
                    CoroutineLaunchersKt.launchMain(fragment, new SelectItemsLambda(fragment, items, checked, selected));
                    return Unit.INSTANCE;
                }
            default:
                {
                    // A null argument fails on unboxing here too.
                    boolean checked = obj.booleanValue();
                    List items = this.items;
                    boolean selected = this.selected;
                    DownloadListFragment2 fragment = (DownloadListFragment2) this.fragment;
                    // Unlike kind 0, the checked flag comes before the list in this constructor's
                    // arguments.
                    CoroutineLaunchersKt.launchMain(fragment, new DeletePagesLambda(fragment, checked, items, selected));
                    return Unit.INSTANCE;
                }
        }
    }
}
