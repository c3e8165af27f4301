package app.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import androidx.compose.material3.T0_2
import animation.Animatable
import content.TextContentLambda
import font.FontStyle
import font.FontSynthesis
import font.FontWeight
import foundation.Composables
import foundation.PointerEventLambda
import geometry.PackedOffset
import graphics.ColorUtils
import graphics.Shapes
import interaction.InteractionSource
import interaction.MutableInteractionSource
import layout.Arrangements
import layout.ColumnScope
import layout.RowLayout
import node.NodeUpdaters
import pointer.PointerInputModifiers
import runtime.Applier
import runtime.Composer
import runtime.ComposerEmptySlot
import runtime.ComposerImpl
import runtime.CoroutineScopeHolder
import runtime.MutableState
import runtime.SideEffects
import runtime.SkippableUpdater
import runtime.State
import runtime.StructuralEqualityPolicy
import runtime.Updater
import selection.AnimatedValueLambda
import selection.MagnifierAnimation
import selection.MagnifierAnimationLambda
import shared.TextUnits
import spans.TypefaceSpan
import textstyle.AnnotatedStringBuilder
import textstyle.SpanStyle
import uibase.Alignments
import uibase.Modifier
import uibase.ModifierCompanion
import widgets.Widgets
import java.util.regex.Pattern
import kotlin.jvm.internal.Lambda

/**
 * Lambda whose work is picked by [caseIndex]: composed modifiers (0 to 2),
 * applying a typeface span (3) and the content of a code card (any other value).
 */
class ComposeContentLambda(
    val caseIndex: Int,
    val capturedFirst: Any?,
    val capturedSecond: Any?,
) : Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {

    /**
     * Arguments are read by caseIndex: cases 0 to 2 take a Modifier, a Composer and an Int and
     * return a Modifier, case 3 takes a SpanStyle with a start and end offset, and any other value
     * takes a ColumnScope, a ComposerImpl and changed flags. An argument of the wrong type throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any {
        val unit = Unit
        when (caseIndex) {
            0, 1, 2 -> {
                val modifier = arg1 as Modifier
                val composer = arg2 as Composer
                (arg3 as Number).toInt()
                return buildModifier(modifier, composer)
            }
            3 -> {
                val spanStyle = arg1 as SpanStyle
                val start = (arg2 as Number).toInt()
                val end = (arg3 as Number).toInt()
                val spannable = capturedFirst as Spannable
                val resolveTypeface = capturedSecond as Function4<Any?, Any?, Any?, Any?, Any?>
                // A missing weight falls back to FontWeight.Normal, a missing style value to 0 and
                // a missing synthesis value to 1 before the resolver is called.
                val resolvedFont = spanStyle.fontWeight ?: FontWeight.Normal
                val resolvedWeight = spanStyle.fontStyle?.value ?: 0
                val resolvedStyle = spanStyle.fontSynthesis?.value ?: 1
                // The resolver must return a Typeface, otherwise the cast throws before any span
                // is set.
                val typeface = resolveTypeface(
                    spanStyle.fontFamily,
                    resolvedFont,
                    FontStyle(resolvedWeight),
                    FontSynthesis(resolvedStyle),
                ) as Typeface
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted right at start or end out of the
                // span, which covers [start, end).
                spannable.setSpan(TypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return unit
            }
            else -> {
                val column = arg1 as ColumnScope
                val composer = arg2 as ComposerImpl
                val bitmask = (arg3 as Number).toInt()
                // The body runs unless the flags masked with 0x51 equal 0x10 while the composer
                // may skip. In that case the whole group is skipped and the earlier output stays.
                if ((bitmask and 0x51) != 0x10 || !composer.skipping) {
                    val background = androidx.compose.foundation.a.b(
                        androidx.compose.foundation.layout.c_2.e(
                            androidx.compose.foundation.layout.c_2.d(
                                ModifierCompanion.INSTANCE,
                            ),
                            25f,
                        ),
                        (composer.consume(androidx.compose.material3.K_2.a_2) as androidx.compose.material3.I_2).i(),
                        Shapes.rectangle,
                    )
                    // capturedSecond gives the header title and capturedFirst the code body. Both
                    // are read as String through e, and the icon action receives the body holder
                    // itself.
                    val headerInitializer = capturedSecond as kotlin.jvm.internal.x_2
                    val bodyInitializer = capturedFirst as kotlin.jvm.internal.x_2
                    composer.startReplaceableGroup(693286680)
                    val measurePolicy = RowLayout.rowMeasurePolicy(
                        Arrangements.horizontalArrangement,
                        Alignments.verticalAlignment,
                        composer,
                    )
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val compositionLocalMap = composer.currentCompositionLocalMap
                    val createNode = NodeUpdaters.createNode
                    val measure = androidx.compose.ui.layout.a.l(background)
                    // Emitting the row node needs an Applier; otherwise this branch always ends in
                    // an exception and nothing below runs.
                    if (composer.applier !is Applier<*>) {
                        Composables.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.apply {
                        insertBlock()
                        // A new node is created only while inserting. On recomposition the
                        // existing node is reused and its properties are set again.
                        if (inserting) {
                            insertLock(createNode)
                        } else {
                            reuseBlock()
                        }
                        Updater.set(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
                        Updater.set(composer, compositionLocalMap, NodeUpdaters.setCompositionLocalMap)
                        val setCompositeKeyHash = NodeUpdaters.setCompositeKeyHash
                        // The key hash is written on insertion or when the remembered value
                        // differs from the current one.
                        if (inserting || rememberedValue() != keyHash) {
                            com.google.android.gms.internal.ads.b_2.s(keyHash, composer, keyHash, setCompositeKeyHash)
                        }
                    }
                    measure.invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    T0_2.b(
                        headerInitializer.e as String,
                        androidx.compose.foundation.layout.a.k(
                            ModifierCompanion.INSTANCE,
                            8f,
                            0f,
                        ),
                        (composer.consume(androidx.compose.material3.K_2.a_2) as androidx.compose.material3.I_2).b(),
                        TextUnits.sp(13),
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        null,
                        TextUnits.sp(15),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        199728,
                        6,
                        130000,
                    )
                    // The icon's click action receives this Context together with the body holder.
                    val context = composer.consume(androidx.compose.ui.platform.O_2.b) as Context
                    Widgets.icon(
                        2131034153,
                        androidx.compose.foundation.a.h(
                            androidx.compose.foundation.layout.a.j(
                                androidx.compose.foundation.layout.c_2.b(
                                    androidx.compose.foundation.layout.a.m(
                                        ModifierCompanion.INSTANCE,
                                        0.0f,
                                        0.0f,
                                        4f,
                                        0.0f,
                                        11,
                                    ),
                                ),
                                2f,
                            ),
                            ActionLambda(context, bodyInitializer, 16),
                        ),
                        (composer.consume(androidx.compose.material3.K_2.a_2) as androidx.compose.material3.I_2).b(),
                        composer,
                        0,
                        0,
                    )
                    com.google.android.gms.internal.ads.b_2.w(composer, false, true, false, false)
                    val codeText = bodyInitializer.e as String
                    composer.startReplaceableGroup(314543435)
                    // Both reads take the same theme color. Comments use it through withAlpha at
                    // 0.55, so code and comments share one hue.
                    val baseColor = (composer.consume(androidx.compose.material3.K_2.a_2) as androidx.compose.material3.I_2).b()
                    val primaryColor = (composer.consume(androidx.compose.material3.K_2.a_2) as androidx.compose.material3.I_2).b()
                    val mutedColor = ColorUtils.withAlpha(baseColor, 0.55f)
                    // Code is shown line by line with //, # and /* */ comments in a faded italic style.
                    val builder = AnnotatedStringBuilder()
                    // Splitting keeps empty pieces, so "a\nb\n" gives "a", "b" and "", and the
                    // rebuilt text ends in a newline again. Empty code gives one empty line and no
                    // newline.
                    val stringLines = codeText.split('\n')
                    val regexLine = Pattern.compile("//.*")
                    val hashCommentIdx = Pattern.compile("#.*")
                    val blockOptions = setOf(RegexOption.DOT_MATCHES_ALL).iterator()
                    var options = 0
                    while (blockOptions.hasNext()) {
                        options = options or blockOptions.next().value
                    }
                    val blockPattern = Pattern.compile(
                        "/\\*.*?\\*/",
                        if ((options and 2) != 0) {
                            options or 64
                        } else {
                            options
                        },
                    )
                    val regexBlock = blockPattern.toRegex()
                    val sb = builder.text
                    stringLines.forEachIndexed { lineIndex, lineStr ->
                        if (regexLine.matcher(lineStr).find() || hashCommentIdx.matcher(lineStr).find()) {
                            // One of the two finds always sets this, since the test above matched
                            // at least one pattern.
                            var idx: Int? = null
                            val firstMatLine = regexLine.toRegex().find(lineStr)
                            if (firstMatLine != null) {
                                idx = firstMatLine.range.first
                            } else {
                                val firstMatComment = hashCommentIdx.toRegex().find(lineStr)
                                idx = firstMatComment?.range?.first
                            }
                            if (idx != null) {
                                val plainStyle = builder.pushStyle(
                                    SpanStyle(primaryColor, 0L, null, null, null, null, null, 0L, null, null, null,
                                        0L, null, null, null, 65534),
                                )
                                // Each push is popped in finally so the style stack stays balanced
                                // if append throws. A comment at column 0 gives an empty plain
                                // range.
                                try {
                                    sb.append(lineStr.substring(0, idx))
                                } finally {
                                    builder.pop(plainStyle)
                                }
                                // Font style 1 is italic.
                                val italic = FontStyle(1)
                                val commentStyle = builder.pushStyle(
                                    SpanStyle(mutedColor, 0L, null, italic, null, null, null, 0L, null, null, null,
                                        0L, null, null, null, 65526),
                                )
                                try {
                                    sb.append(lineStr.substring(idx))
                                } finally {
                                    builder.pop(commentStyle)
                                }
                            }
                        } else {
                            if (regexBlock.containsMatchIn(lineStr)) {
                                var pos = 0
                                regexBlock.findAll(lineStr).forEach { m ->
                                    val plainStyle = builder.pushStyle(
                                        SpanStyle(primaryColor, 0L, null, null, null, null, null, 0L, null, null,
                                            null, 0L, null, null, null, 65534),
                                    )
                                    try {
                                        sb.append(lineStr.substring(pos, m.range.first))
                                    } finally {
                                        builder.pop(plainStyle)
                                    }
                                    val italic = FontStyle(1)
                                    val commentStyle = builder.pushStyle(
                                        SpanStyle(mutedColor, 0L, null, italic, null, null, null, 0L, null, null,
                                            null, 0L, null, null, null, 65526),
                                    )
                                    try {
                                        sb.append(m.value)
                                    } finally {
                                        builder.pop(commentStyle)
                                    }
                                    pos = m.range.last + 1
                                }
                                // This is skipped when the line ends with a comment, so no empty
                                // plain span is pushed.
                                if (pos < lineStr.length) {
                                    val plainStyle = builder.pushStyle(
                                        SpanStyle(primaryColor, 0L, null, null, null, null, null, 0L, null, null,
                                            null, 0L, null, null, null, 65534),
                                    )
                                    try {
                                        sb.append(lineStr.substring(pos))
                                    } finally {
                                        builder.pop(plainStyle)
                                    }
                                }
                            } else {
                                val plainStyle = builder.pushStyle(
                                    SpanStyle(primaryColor, 0L, null, null, null, null, null, 0L, null, null, null,
                                        0L, null, null, null, 65534),
                                )
                                try {
                                    sb.append(lineStr)
                                } finally {
                                    builder.pop(plainStyle)
                                }
                            }
                        }
                        // The separator is appended outside any pushed style and never after the
                        // last line.
                        if (lineIndex != stringLines.lastIndex) {
                            sb.append("\n")
                        }
                    }
                    // This is rebuilt each time the body runs; nothing here keeps it between
                    // recompositions.
                    val highlightedCode = builder.toAnnotatedString()
                    // Closes group 314543435, opened before the highlighting started.
                    composer.end(false)
                    Widgets.container(
                        null,
                        Updater.composableLambda(
                            composer,
                            -2001570933,
                            TextContentLambda(highlightedCode, 1),
                        ),
                        composer,
                        48,
                        1,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }

    /**
     * Each branch opens one outer group first and closes it just before returning, so the groups
     * stay balanced. The empty-slot key marks a slot read for the first time.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildModifier(modifier: Modifier, composer: Composer): Modifier {
        val remember = ComposerEmptySlot.rememberEmptyComposerKey
        val impl = composer as ComposerImpl
        when (caseIndex) {
            0 -> {
                impl.startReplaceableGroup(-353972293)
                // A null indication falls back to NoIndication.INSTANCE, whose instance is
                // remembered against the interaction source.
                val indication = capturedFirst as Indication?
                val instance = (indication ?: NoIndication.INSTANCE)
                    .rememberUpdatedInstance(capturedSecond as InteractionSource, impl)
                impl.startReplaceableGroup(1157296644)
                val changedInstance = impl.changed(instance)
                var modifierHolder = impl.rememberedValue()
                // The modifier is rebuilt only on first composition or when the instance changes;
                // otherwise the remembered one is returned.
                if (changedInstance || modifierHolder === remember) {
                    modifierHolder = IndicationModifier(instance)
                    impl.updateRememberedValue(modifierHolder)
                }
                impl.end(false)
                val result = modifierHolder as IndicationModifier
                impl.end(false)
                return result
            }
            1 -> {
                impl.startReplaceableGroup(-102778667)
                impl.startReplaceableGroup(773894976)
                impl.startReplaceableGroup(-492369756)
                var scopeHolder = impl.rememberedValue()
                // The coroutine scope is created once per slot and wrapped in a holder, so
                // recomposition reuses it.
                if (scopeHolder === remember) {
                    val createdScope = SideEffects.createCompositionCoroutineScope(impl)
                    val holder = CoroutineScopeHolder(createdScope)
                    impl.updateRememberedValue(holder)
                    scopeHolder = holder
                }
                impl.end(false)
                val realScope = (scopeHolder as CoroutineScopeHolder).coroutineScope
                impl.end(false)
                impl.startReplaceableGroup(-492369756)
                var sharedState = impl.rememberedValue()
                // This is created once with StructuralEqualityPolicy, and later compositions read
                // the same MutableState.
                if (sharedState === remember) {
                    sharedState = kotlin.jvm.internal.j_2.s(null, StructuralEqualityPolicy.INSTANCE)
                    impl.updateRememberedValue(sharedState)
                }
                impl.end(false)
                val stateHolder = sharedState as MutableState
                val latestScope = kotlin.jvm.internal.j_2.v(capturedFirst as Function1<*, *>, impl)
                val stateProvider = capturedSecond as MutableInteractionSource
                impl.startReplaceableGroup(511388516)
                val observeChanges =
                    impl.changed(stateHolder) or impl.changed(stateProvider)
                var observeRunnable = impl.rememberedValue()
                // The effect lambda is rebuilt when either the state or the interaction source
                // changes, so it holds the current pair.
                if (observeChanges || observeRunnable === remember) {
                    observeRunnable = EffectLambda(11, stateHolder, stateProvider)
                    impl.updateRememberedValue(observeRunnable)
                }
                impl.end(false)
                // Keyed on the interaction source, as is the pointer input below.
                SideEffects.disposableEffect(stateProvider, observeRunnable as Function1<*, *>, impl)
                val result = PointerInputModifiers.pointerInput(
                    ModifierCompanion.INSTANCE,
                    stateProvider,
                    PointerEventLambda(realScope, stateHolder, stateProvider, latestScope, null),
                )
                impl.end(false)
                return result
            }
            else -> {
                impl.startReplaceableGroup(759876635)
                val sourceState = capturedFirst as Function0<*>
                val springSpec = MagnifierAnimation.springSpec
                impl.startReplaceableGroup(-1589795249)
                impl.startReplaceableGroup(-492369756)
                var stateHolder = impl.rememberedValue()
                // This is created only on the first composition from the sourceState captured
                // then. A different capturedFirst on later passes is not read here.
                if (stateHolder === remember) {
                    stateHolder = kotlin.jvm.internal.j_2.o(sourceState)
                    impl.updateRememberedValue(stateHolder)
                }
                impl.end(false)
                val sharedFlowHolder = stateHolder as State
                impl.startReplaceableGroup(-492369756)
                var flowState = impl.rememberedValue()
                if (flowState === remember) {
                    // The Animatable starts at the state's current offset rather than at some
                    // other position.
                    val currentFlow = (sharedFlowHolder.value as PackedOffset).packedValue
                    flowState = Animatable(
                        PackedOffset(currentFlow),
                        MagnifierAnimation.offsetConverter,
                        PackedOffset(MagnifierAnimation.displacementThreshold),
                        8,
                    )
                    impl.updateRememberedValue(flowState)
                }
                impl.end(false)
                val flowHolder = flowState as Animatable
                // The constant Unit key never changes between recompositions, so this effect is
                // not keyed on the state or the Animatable.
                SideEffects.launchedEffect(Unit, MagnifierAnimationLambda(sharedFlowHolder, flowHolder, null), impl)
                val collectedFlow = flowHolder.internalState
                impl.end(false)
                val collector = capturedSecond as Function1<Any?, Any?>
                impl.startReplaceableGroup(1157296644)
                val changedFlow = impl.changed(collectedFlow)
                var flowHandler = impl.rememberedValue()
                // The handler is rebuilt only when internalState is a different object. collector
                // must return a Modifier or the cast throws.
                if (changedFlow || flowHandler === remember) {
                    flowHandler = AnimatedValueLambda(collectedFlow, 0)
                    impl.updateRememberedValue(flowHandler)
                }
                impl.end(false)
                val result = collector(flowHandler) as Modifier
                impl.end(false)
                return result
            }
        }
    }
}
