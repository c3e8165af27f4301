/*
 * Packs many unrelated zero-argument callbacks into one class: kind picks the branch, and the two
 * untyped fields first and second carry its inputs, cast to whatever that branch needs. invoke is
 * the entry point. Value-returning kinds compute inline or through resolveDescriptor and
 * computeSelectionOffset, while side-effect kinds go through runAction and return Unit. Branches
 * cover layout pass bookkeeping, semantics collection, selection handle positions, serialization
 * descriptors and name maps, and chat-screen actions such as sending a prompt, clipboard copy,
 * navigation and system bar colors. A caller must pair each kind with the argument types its
 * branch casts to, or the cast throws ClassCastException.
 */
package app.ui

import app.ads.HideKeyboardAction
import actions.AdFollowUp
import adflow.ShowWhenLoaded
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.core.view.WindowCompat
import bounds.BoundsProvider
import app.chat.ChatViewModel
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.ads.UserRewardListener
import app.chat2.copyToClipboard
import app.chat2.getChatViewModel
import app.chat2.interstitialAd
import app.chat2.rewardedAd
import app.chat2.showToast
import codec.ValueCodec
import common.Shared
import descriptors.Descriptor
import descriptors.EnumKindMarker
import descriptors.KindMarkers
import focus.TargetNode
import geometry.Bounds
import geometry.Point
import gestures.TapInfo
import gestures.TapSource
import graphics.DrawTarget
import input.FieldValue
import input.ImeAction
import input.ImeConfig
import java.util.Locale
import json.AlternateNames
import json.JsonFormat
import jsonnames.NameTable
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import layout.PinnableLocal
import modifier.BaseNode
import app.message.ModelType
import node.Coordinator
import node.DelegateHolder
import node.LayerCoordinator
import node.LayoutTreeNode
import node.LookaheadPass
import node.MeasurePass
import node.NodeHelpers
import node.OwnerActions
import node.SemanticsSource
import prefs.StoreInfo
import scroll.ScrollOwner
import scroll.ScrollSource
import scroll.ScrollSourceImpl
import selection.FieldSelectionController
import selection.SelectionController
import semantics.PropertySet
import serial.EnumCodec
import serial.EnumDescriptorBuilder
import serial.EnumLayout
import serial.ProviderEntry
import serial.WrappedCodec
import shapes.BoundsMaker
import sizes.SizeMath
import state.StateErrors
import androidx.compose.runtime.MutableState as ValueHolder
import support.Helpers
import textfield.DragHandle
import textlayout.Span
import types.TypeArgs
import units.PackedSize
import vectors.NodeVector

/** Zero-argument action whose behavior is selected by [kind]. */
class StateActions(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Secondary constructor with the arguments in another order: StateActions(x, ref, 3) gives
     * kind 3, first = ref and second = x.
     */
    constructor(second: Any?, ref: Ref.ObjectRef<*>, kind: Int) : this(kind, ref, second)

    /**
     * Dispatches on kind. Side-effect kinds return Unit after runAction, and kind 4 returns true.
     * Any kind not listed, such as 9, 22 or 27, takes the else branch, which reads first as a
     * Descriptor and returns an empty name array when it has zero elements.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> { runAction(); Unit }
        1 -> {
            // first is a provider called on each invoke to get the current scroll source, and the
            // branch yields a Float either way.
            val o = (first as () -> Any?).invoke() as ScrollSource
            val nv = (second as ScrollOwner).position
            // Source-backed positions return the source fraction plus 1.0f. Otherwise the result
            // is the anchor value plus the offset divided by 100000, so anchor 2 with offset 50000
            // gives 2.5.
            if (nv.usesSource()) (o as ScrollSourceImpl).fraction() + 1.0f
            else nv.anchor.value() + nv.offset() / 100000f
        }
        2 -> {
            // A Bounds already in first is returned as is. Only when it is null are bounds built
            // from the provider's coordinates, at origin zero with their size as floats, and null
            // is returned while there are no coordinates.
            val n = first as Bounds?
            if (n == null) {
                val dn = (second as BoundsProvider).coordinates()
                if (dn != null) {
                    val np = SizeMath.toFloatSize(dn.size())
                    BoundsMaker.of(Point.ZERO, np)
                } else n
            } else n
        }
        3 -> { runAction(); Unit }
        4 -> {
            val d0 = first as textfield.FieldState
            // The configured IME action is wrapped in ImeAction and passed to the field's
            // onAction, and the branch always reports true.
            val d1 = (second as ImeConfig).action
            d0.onAction.invoke(ImeAction(d1))
            true
        }
        // Both selection kinds wrap the packed Long from computeSelectionOffset in a Point, which
        // may be Point.UNSPECIFIED.
        5, 6 -> Point(computeSelectionOffset())
        7, 8, 10, 11, 12, 13 -> { runAction(); Unit }
        14 -> {
            val ref = first as Context
            val name = (second as StoreInfo).name
            // Resolves the preferences DataStore file for the store's name within the given
            // Context.
            ref.preferencesDataStoreFile(name)
        }
        15, 16, 17, 18, 19, 20, 21 -> { runAction(); Unit }
        // The provider's factory builds a codec for the given type arguments, and that codec is
        // then wrapped.
        23 -> WrappedCodec((first as ProviderEntry).factory(second as TypeArgs) as ValueCodec)
        24, 25 -> resolveDescriptor()
        26 -> {
            val desc = first as Descriptor
            val anno = second as JsonFormat
            // Builds a lookup from element names to element indices, and every key goes through
            // NameTable.put together with its index.
            val result = LinkedHashMap<String, Int>()
            // Keys are lowercased only when both conditions hold: the format config enables
            // case-insensitive enums, and the descriptor is of enum kind.
            val fromLowercase = anno.config.caseInsensitiveEnums && desc.kind() == EnumKindMarker.INSTANCE
            NameTable.check(desc, anno)
            val suffix = desc.elementCount()
            for (index in 0 until suffix) {
                val acc = desc.elementAnnotations(index) as Iterable<*>
                // singleOrNull yields null when an element has no AlternateNames annotation or
                // more than one, so such an element adds no alternate names here.
                val r = acc.filterIsInstance<AlternateNames>().singleOrNull()
                r?.names()?.forEach { n ->
                    val key = if (fromLowercase) n.lowercase(Locale.ROOT) else n
                    NameTable.put(result, desc, key, index)
                }
                // The element's own name is added only in lowercase mode, so element Red at index
                // 0 gives the key red mapped to 0. In case-sensitive mode only alternate names
                // enter the map.
                val entry = if (fromLowercase) desc.elementName(index).lowercase(Locale.ROOT) else null
                if (entry != null) NameTable.put(result, desc, entry, index)
            }
            // An empty result returns the shared emptyMap instead of the LinkedHashMap.
            if (result.isEmpty()) emptyMap<String, Int>() else result
        }
        else -> {
            val g = first as Descriptor
            val count = g.elementCount()
            val out = arrayOfNulls<String>(count)
            if (count > 0) { g.elementName(0); StateErrors.fail(second); throw NullPointerException() }
            out
        }
    }

    /**
     * Performs the side effects for the kinds that invoke routes here and returns nothing. Kind
     * 21, and any kind not named below, reaches the else branch that colors the system bars.
     */
    @Suppress("UNCHECKED_CAST")
    fun runAction() {
        val a1 = first
        val a2 = second
        when (kind) {
            // Stores the pinnable local read through the handle node into the shared Ref, which
            // AttachableHandle.onAttach reads after observeReads returns.
            0 -> (a1 as Ref.ObjectRef<Any?>).element = NodeHelpers.currentLocal(a2 as AttachableHandle, PinnableLocal.LOCAL)
            3 -> {
                val src = a1 as FieldValue
                val tgt = a2 as ValueHolder<Any?>
                // Assigns only when the selection range or the composition differs, so an
                // identical value causes no write to the state holder.
                if (!(Span.sameRange(src.selection, (tgt.value as FieldValue).selection) &&
                            src.composition == (tgt.value as FieldValue).composition)) {
                    tgt.value = src
                }
            }
            7 -> (a1 as TapSource).onTap.invoke(a2 as TapInfo)
            // Reads the target node's properties into the Ref, where the caller picks them up.
            8 -> (a1 as Ref.ObjectRef<Any?>).element = (a2 as TargetNode).readProperties()
            10 -> {
                val node = (a2 as LayoutTreeNode).nodes
                // ref.element must already hold a PropertySet unless a clearing node is met first,
                // because the merging flag and applyTo both cast it.
                val ref = a1 as Ref.ObjectRef<Any?>
                // Walks the nodes carrying kind bit 8 and lets each one write into the shared property set.
                if ((node.head.childKinds and 8) != 0) {
                    // Walks from the tail of the node chain towards the head through parent links
                    // and visits only nodes whose kind set has bit 8.
                    var n: BaseNode? = node.tail
                    while (n != null) {
                        if ((n.kindSet and 8) != 0) {
                            var d: BaseNode? = n
                            // s is a stack of pending nodes, created only when needed.
                            var s: NodeVector? = null
                            while (d != null) {
                                if (d is SemanticsSource) {
                                    // A clearing node starts a fresh PropertySet, and later nodes
                                    // write into that new set.
                                    if (d.clearsSemantics()) {
                                        val config = PropertySet()
                                        ref.element = config
                                        config.clearing = true
                                    }
                                    if (d.mergesDescendants()) {
                                        (ref.element as PropertySet).merging = true
                                    }
                                    d.applyTo(ref.element as PropertySet)
                                } else if ((d.kindSet and 8) != 0 && d is DelegateHolder) {
                                    // For a delegating node, the first delegate carrying bit 8
                                    // replaces d. From the second such delegate on, d and each
                                    // further delegate are pushed onto s, which starts with
                                    // capacity 16, and are popped one at a time later.
                                    var c: BaseNode? = d.firstDelegate
                                    var depth = 0
                                    while (c != null) {
                                        if ((c.kindSet and 8) != 0) {
                                            if (++depth == 1) {
                                                d = c
                                            } else {
                                                if (s == null) {
                                                    s = NodeVector()
                                                    s.items = arrayOfNulls<BaseNode>(16)
                                                    s.count = 0
                                                }
                                                if (d != null) { s.add(d); d = null }
                                                s.add(c)
                                            }
                                        }
                                        c = c.child
                                    }
                                    // With exactly one matching delegate, d already points at it,
                                    // so the loop continues without popping.
                                    if (depth == 1) continue
                                }
                                // Otherwise the next pending node comes off the stack, and the
                                // inner loop ends once this yields null.
                                d = NodeHelpers.pop(s)
                            }
                        }
                        n = n.parent
                    }
                }
            }
            // Lookahead placement: each child's order is saved and reset to Integer.MAX_VALUE
            // before placing, so a child that placement gives no new order keeps MAX_VALUE
            // afterwards.
            11 -> {
                val self = a1 as LookaheadPass
                val m = self.owner
                m.lookaheadCounter = 0
                val mb0 = m.layoutNode.children
                val mx = mb0.count
                if (mx > 0) {
                    val arr = mb0.items
                    var idx = 0
                    do {
                        val lm = (arr[idx] as LayoutTreeNode).layoutDelegate.lookahead!!
                        lm.previousOrder = lm.order
                        lm.order = Integer.MAX_VALUE
                        if (lm.state == 2) lm.state = 3
                    } while (++idx < mx)
                }
                // Owners get LOOKAHEAD_BEFORE, then the measured coordinator places the children
                // and assigns the fresh orders that the loop below compares with the saved ones.
                self.forEachOwner(OwnerActions.LOOKAHEAD_BEFORE)
                (a2 as Coordinator).measured().placeChildren()
                val mb = self.owner.layoutNode.children
                val midx = mb.count
                var m2 = 0
                if (midx > 0) {
                    val m2arr = mb.items
                    do {
                        val lm = (m2arr[m2] as LayoutTreeNode).layoutDelegate.lookahead!!
                        // A child is marked unplaced only if its order changed and is now
                        // MAX_VALUE, meaning it had an order before but got none in this pass. A
                        // child left at MAX_VALUE both times is not marked.
                        if (lm.previousOrder != lm.order && lm.order == Integer.MAX_VALUE) lm.markUnplaced()
                    } while (++m2 < midx)
                }
                self.forEachOwner(OwnerActions.LOOKAHEAD_AFTER)
            }
            // Same bookkeeping as kind 11 for the measure pass, with placeCounter reset and
            // placement done by the layout node's inner coordinator.
            12 -> {
                val node = a1 as MeasurePass
                val nn = node.owner
                nn.placeCounter = 0
                val nb = nn.layoutNode.children
                val nx = nb.count
                if (nx > 0) {
                    val narr = nb.items
                    var idx = 0
                    do {
                        val nx2 = (narr[idx] as LayoutTreeNode).layoutDelegate.measurePass
                        nx2.previousOrder = nx2.order
                        nx2.order = Integer.MAX_VALUE
                        if (nx2.state == 2) nx2.state = 3
                    } while (++idx < nx)
                }
                node.forEachOwner(OwnerActions.MEASURE_BEFORE)
                (a2 as LayoutTreeNode).nodes.inner.measured().placeChildren()
                val okMb = node.owner.layoutNode
                val ofMb = okMb.children
                val ofMx = ofMb.count
                var off = 0
                if (ofMx > 0) {
                    val offArr = ofMb.items
                    do {
                        val item = offArr[off] as LayoutTreeNode
                        // If any child's place order changed, for example two children swapping
                        // order, the parent's z-order sort and layer are invalidated. Only a child
                        // with no order in this pass is also marked unplaced.
                        if (item.layoutDelegate.measurePass.previousOrder != item.placeOrder()) {
                            okMb.invalidateZSort()
                            okMb.invalidateLayer()
                            if (item.placeOrder() == Integer.MAX_VALUE) item.layoutDelegate.measurePass.markUnplaced()
                        }
                    } while (++off < ofMx)
                }
                node.forEachOwner(OwnerActions.MEASURE_AFTER)
            }
            13 -> {
                val o = a1 as LayerCoordinator
                val rv = a2 as DrawTarget
                // Draws the layer coordinator's content into the given target.
                o.drawContent(rv)
            }
            // Pops the navigator's back stack to the given entry, passing false as the second
            // argument.
            15 -> (a1 as androidx.navigation.Navigator<*>).popBackStack(a2 as androidx.navigation.NavBackStackEntry, false)
            // Copies the string held in the Ref through the given Context.
            16 -> { copyToClipboard(a2 as Context, (a1 as Ref.ObjectRef<*>).element as String) }
            17 -> {
                // Nothing happens while a reply is generating. first is the Context and second an
                // optional keyboard controller.
                if (!getChatViewModel().isGenerating.value) {
                    if (getChatViewModel().selectedModel.value == ModelType.GeminiProVision) {
                        getChatViewModel()
                        // The vision model type needs an image. With no valid pending message
                        // (index -1) and no attached image, it shows a toast and stops.
                        if (ChatViewModel.lastValidIndex(getChatViewModel().pendingMessages) == -1 &&
                            getChatViewModel().attachedImage.value == null
                        ) {
                            showToast(a1 as Context, "Image needed for Vision")
                            return
                        }
                    }
                    // Blank prompts do nothing. Sending needs a subscription or a positive credit
                    // count, and on success the prompt is cleared and the keyboard hidden.
                    if (!getChatViewModel().promptText.value.isBlank()) {
                        val s = getChatViewModel()
                        if (s.getSubscribed() || (s.totalCredits.value as Number).toInt() > 0) {
                            getChatViewModel().startSending()
                            getChatViewModel().setPromptText("")
                            val keyboard = a2 as SoftwareKeyboardController?
                            if (keyboard != null) {
                                keyboard.hide()
                            }
                        } else {
                            // Without a subscription or credits, and only once ads are ready, a
                            // rewarded ad is loaded when none is present (keyboard action variant
                            // 0) or shown when one is (variant 1).
                            if (getChatViewModel().isAdsReady.value) {
                                if (rewardedAd.rewardedAd == null) {
                                    val ref = a1 as Context
                                    showToast(ref, "Loading Ad ...")
                                    rewardedAd.loadRewardedAd(ref, HideKeyboardAction(a2 as SoftwareKeyboardController?, 0))
                                } else {
                                    rewardedAd.showRewardedAd(a1 as Context, UserRewardListener, HideKeyboardAction(a2 as SoftwareKeyboardController?, 1))
                                }
                            }
                            // The interstitial step runs whether or not ads are ready. An unloaded
                            // interstitial starts loading with a show-when-loaded callback when
                            // the user is not subscribed, while a loaded one is shown at once.
                            val sp = interstitialAd
                            if (sp.loaded == null) {
                                val ref = a1 as Context
                                val o = HideKeyboardAction(a2 as SoftwareKeyboardController?, 2)
                                val c = AdFollowUp.AFTER_LOAD
                                if (!getChatViewModel().getSubscribed()) {
                                    showToast(ref, "Loading Ad ...")
                                    sp.load(ref, ShowWhenLoaded(sp, ref, o, c, 3))
                                }
                            } else {
                                sp.show(a1 as Context, HideKeyboardAction(a2 as SoftwareKeyboardController?, 3), AdFollowUp.AFTER_SHOW)
                            }
                        }
                    }
                }
            }
            // Passes the Uri to the callback held in first.
            18 -> (a1 as (Any?) -> Any?).invoke(a2 as Uri)
            // Passes the holder's current value, cast to String, to the callback held in first.
            19 -> (a1 as (Any?) -> Any?).invoke((a2 as ValueHolder<*>).value as String)
            // Focus is cleared before the follow-up callback runs.
            20 -> { (a1 as androidx.compose.ui.focus.FocusManager).clearFocus(); (a2 as () -> Any?).invoke() }
            else -> {
                // The view's context must be an Activity or the cast fails. Both bars take the
                // scheme's background color.
                val host = a1 as View
                val win = (host.context as Activity).window
                val scheme = a2 as androidx.compose.material3.ColorScheme
                win.statusBarColor = scheme.background.toArgb()
                win.navigationBarColor = scheme.background.toArgb()
                // Light bars are set only when the theme is not dark.
                WindowCompat.getInsetsController(win, host).run { isAppearanceLightStatusBars = !getChatViewModel().getTheme().themeDark
                    isAppearanceLightNavigationBars = isAppearanceLightStatusBars }
            }
        }
    }

    /**
     * Kind 24 prefers the codec's descriptor override. Without one, it builds an EnumLayout named
     * by second, with one element per enum constant in array order, each added with a false flag.
     * Any other kind builds a descriptor through Helpers with the default kind, no type parameters
     * and an EnumDescriptorBuilder over the codec, variant 27.
     */
    @Suppress("UNCHECKED_CAST")
    fun resolveDescriptor(): Descriptor =
        when (kind) {
            24 -> {
                val h = first as EnumCodec
                h.descriptorOverride as Descriptor? ?: run {
                    val entries = h.values as Array<Enum<*>>
                    EnumLayout(second as String, entries.size).also { d1 ->
                        for (en in entries) d1.addElement(en.name, false)
                    }
                }
            }
            else -> Helpers.buildDescriptor(
                first as String, KindMarkers.DEFAULT, arrayOf<Descriptor>(),
                EnumDescriptorBuilder(second as EnumCodec, 27)
            )
        }

    /**
     * Returns a packed Point for the dragged selection handle, or Point.UNSPECIFIED when a needed
     * piece is missing. In both kinds, second holds a PackedSize state.
     */
    fun computeSelectionOffset(): Long {
        return when (kind) {
            5 -> {
                val mgr = first as SelectionController
                val tv = ((second as ValueHolder<*>).value as PackedSize).packed
                // Kind 5: no selection or no dragged handle gives UNSPECIFIED. Start and end
                // handles are positioned by Shared.handlePosition, and a cursor handle throws
                // IllegalStateException.
                val container = mgr.currentSelection() ?: return Point.UNSPECIFIED
                when (mgr.draggingHandle.value as DragHandle?) {
                    null -> Point.UNSPECIFIED
                    DragHandle.SelectionStart -> Shared.handlePosition(mgr, tv, container.start, true)
                    DragHandle.SelectionEnd -> Shared.handlePosition(mgr, tv, container.end, false)
                    DragHandle.Cursor -> error("SelectionContainer does not support cursor")
                }
            }
            else -> {
                val mgr = first as FieldSelectionController
                val tv = ((second as ValueHolder<*>).value as PackedSize).packed
                // Kind 6: empty field text gives UNSPECIFIED.
                if (mgr.fieldValue().content.text.length == 0) return Point.UNSPECIFIED
                val handle = mgr.draggingHandle.value as DragHandle? ?: return Point.UNSPECIFIED
                val idx = mgr.offsetMap.toDisplay(
                    when (handle) {
                        // The packed selection holds the start in the upper 32 bits and the end in
                        // the lower, so 0x0000000300000007 means start 3 and end 7. Cursor and
                        // start handles use the start, and the offset is then mapped to display.
                        DragHandle.Cursor, DragHandle.SelectionStart -> (mgr.fieldValue().selection shr 32).toInt()
                        DragHandle.SelectionEnd -> (mgr.fieldValue().selection and 0xffffffffL).toInt()
                    }
                )
                val id = mgr.state?.layoutResult()?.layout ?: return Point.UNSPECIFIED
                val text = mgr.state?.delegate?.text ?: return Point.UNSPECIFIED
                // The offset is clamped to the last character, so offset 7 in a 5-character text
                // uses index 4. The center of that character's bounds supplies the y.
                val ci = idx.coerceIn(0..text.length - 1)
                val r = id.boundsAt(ci).center()
                val d5 = mgr.state ?: return Point.UNSPECIFIED
                val g = d5.coordinates ?: return Point.UNSPECIFIED
                val ref = d5.layoutResult()?.innerCoordinates ?: return Point.UNSPECIFIED
                val sel = mgr.dragPosition.value as Point? ?: return Point.UNSPECIFIED
                // The drag position is converted into the inner text coordinates, and only its x
                // is kept.
                val posInTree = Point.x(ref.positionOf(g, sel.packed))
                val rr = id.lineAt(ci)
                val lo = id.lineStart(rr)
                val hi = id.lineEnd(rr, true)
                // rightward is true when the start lies past the end, which is a reversed
                // selection.
                val rightward = (mgr.fieldValue().selection shr 32).toInt() >
                        (mgr.fieldValue().selection and 0xffffffffL).toInt()
                val x1 = Shared.horizontalPosition(id, lo, true, rightward)
                val x2 = Shared.horizontalPosition(id, hi, false, rightward)
                // The drag x is clamped between the horizontal positions of the line's start and
                // end, taken in either order.
                val clampedX = Helpers.clamp(posInTree, min(x1, x2), max(x1, x2))
                // If the drag lies further outside the line than half the upper 32 bits of the
                // packed size, such as more than 20 with 40 there, the result is UNSPECIFIED.
                // Otherwise the clamped point is mapped back into the state's coordinates.
                if (abs(posInTree - clampedX) > (tv shr 32).toInt() / 2) Point.UNSPECIFIED
                else g.positionOf(ref, Helpers.pointOf(clampedX, Point.y(r)))
            }
        }
    }
}
