/*
 * Supplies the three-argument bodies that Compose calls through one lambda class, choosing among
 * them by caseIndex and reading its inputs from the two captured values. Cases 0 to 2 return a
 * Modifier from buildModifier, each opening its own replaceable groups and keeping objects across
 * recompositions through rememberedValue and updateRememberedValue, with Composer.Empty as the
 * marker for nothing stored yet. Case 3 puts a typeface span on a Spannable. Any other case emits
 * a code card: a header row with a bold title and a clickable icon, then the code body turned into
 * an AnnotatedString whose comments are faded and italic. Groups are closed with end in the
 * reverse of their opening order.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import animation.Animatable
import content.TextContentLambda
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.background
import foundation.PointerEventLambda
import geometry.PackedOffset
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import layout.RowLayout
import node.NodeUpdaters
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composer as ComposerImpl
import runtime.CoroutineScopeHolder
import androidx.compose.runtime.MutableState
import runtime.SideEffects
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import selection.AnimatedValueLambda
import selection.MagnifierAnimation
import selection.MagnifierAnimationLambda
import androidx.compose.ui.unit.sp
import android.text.style.TypefaceSpan
import androidx.compose.ui.text.AnnotatedString.Builder as AnnotatedStringBuilder
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import widgets.Widgets
import androidx.compose.material3.MaterialLocals
import androidx.compose.ui.layout.Materializers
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
     * Each argument is cast to the type its case expects, so a call whose arguments do not fit
     * caseIndex fails with ClassCastException. The modifier cases return the built Modifier and
     * the others return Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any {
        val unit = Unit
        when (caseIndex) {
            0, 1, 2 -> {
                val modifier = arg1 as Modifier
                val composer = arg2 as Composer
                (arg3 as Number).toInt()
                // buildModifier switches on the same caseIndex, so 0, 1 and 2 pick its three
                // branches.
                return buildModifier(modifier, composer)
            }
            // The arguments are the style and the start and end of the character range.
            // capturedFirst is the target Spannable and capturedSecond the function that turns
            // family, weight, style and synthesis into a Typeface.
            3 -> {
                val spanStyle = arg1 as SpanStyle
                val start = (arg2 as Number).toInt()
                val end = (arg3 as Number).toInt()
                val spannable = capturedFirst as Spannable
                val resolveTypeface = capturedSecond as Function4<Any?, Any?, Any?, Any?, Any?>
                // Missing style parts fall back to defaults before resolving: FontWeight.Normal,
                // font style value 0 and FontSynthesis.All. For a span with only FontWeight.Bold
                // set, the call receives Bold, FontStyle(0) and All.
                val resolvedFont = spanStyle.fontWeight ?: FontWeight.Normal
                val resolvedWeight = spanStyle.fontStyle?.value ?: 0
                val resolvedStyle = spanStyle.fontSynthesis ?: FontSynthesis.All
                val typeface = resolveTypeface(
                    spanStyle.fontFamily,
                    resolvedFont,
                    FontStyle(resolvedWeight),
                    resolvedStyle,
                ) as Typeface
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at start or end outside the
                // span. The range must lie within the spannable, or setSpan throws.
                spannable.setSpan(TypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return unit
            }
            else -> {
                // In the code card case, capturedFirst and capturedSecond are Ref.ObjectRef
                // holders and the third argument is the changed-flags bitmask.
                val column = arg1 as ColumnScope
                val composer = arg2 as ComposerImpl
                val bitmask = (arg3 as Number).toInt()
                // The body runs unless the flags report the inputs as unchanged (bits 0x51 equal
                // to 0x10) while the composer is skipping. Otherwise the whole group is skipped.
                if ((bitmask and 0x51) != 0x10 || !composer.skipping) {
                    // The header strip is full width and 25 dp tall, filled with the theme's
                    // surfaceVariant color in a plain rectangle.
                    val background = Modifier.fillMaxWidth().height(25.dp).background(
                        composer.consume(MaterialLocals.LocalColorScheme).surfaceVariant,
                        RectangleShape,
                    )
                    // capturedSecond gives the header title and capturedFirst the code body. Both
                    // are read as String through element, and the icon action receives the body holder
                    // itself.
                    val headerInitializer = capturedSecond as kotlin.jvm.internal.Ref.ObjectRef<*>
                    val bodyInitializer = capturedFirst as kotlin.jvm.internal.Ref.ObjectRef<*>
                    // This opens the row's outer group. SpaceBetween places the title and the icon
                    // at opposite ends, and both are centered vertically.
                    composer.startReplaceableGroup(693286680)
                    val measurePolicy = RowLayout.rowMeasurePolicy(
                        Arrangement.SpaceBetween,
                        Alignment.CenterVertically,
                        composer,
                    )
                    // The node setup below needs the key hash and the composition locals, so they
                    // are read before the node is inserted or reused.
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val compositionLocalMap = composer.currentCompositionLocalMap
                    val createNode = NodeUpdaters.createNode
                    val measure = Materializers.modifierMaterializerOf(background)
                    // The node can only be emitted into an Applier-backed composition. Anything
                    // else stops here with an IllegalStateException from error.
                    if (composer.applier !is Applier<*>) {
                        error("Invalid applier")
                        throw NullPointerException()
                    }
                    // On first composition a new node is created through createNode. On
                    // recomposition the existing node is reused. In both cases the setters then
                    // push the measure policy and the locals onto the node.
                    composer.apply {
                        insertBlock()
                        if (inserting) {
                            insertLock(createNode)
                        } else {
                            reuseBlock()
                        }
                        androidx.compose.runtime.Updater<Any>(composer).set(measurePolicy, NodeUpdaters.setMeasurePolicy)
                        androidx.compose.runtime.Updater<Any>(composer).set(compositionLocalMap, NodeUpdaters.setCompositionLocalMap)
                        val setCompositeKeyHash = NodeUpdaters.setCompositeKeyHash
                        // The compound key hash is stored and applied only on insert or when it
                        // differs from the remembered one, so a recomposition with an unchanged
                        // hash skips the setter.
                        if (inserting || rememberedValue() != keyHash) {
                            composer.updateRememberedValue(keyHash); composer.apply(keyHash, setCompositeKeyHash)
                        }
                    }
                    // This applies the background modifier to the row node through the
                    // materializer.
                    measure.invoke(SkippableUpdater(composer), composer, 0)
                    // This is the row's content group, with the title first and the icon second.
                    composer.startReplaceableGroup(2058660585)
                    // The title comes from the header holder and is shown at 13 sp in bold, with 8
                    // dp of horizontal padding.
                    Widgets.text(
                        headerInitializer.element as String,
                        Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
                        composer.consume(MaterialLocals.LocalColorScheme).onBackground,
                        13.sp,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        null,
                        15.sp,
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
                    // The context is read here, during composition, because the click callback
                    // runs later outside composition and cannot consume composition locals there.
                    val context = composer.consume(androidx.compose.ui.platform.LocalContext)
                    // The icon comes from a fixed resource id. Its click area fills the row
                    // height, with 4 dp of end padding outside it and 2 dp of padding inside.
                    Widgets.icon(
                        2131034153,
                        Modifier.padding(end = 4.dp).fillMaxHeight().padding(2.dp).clickable {
                            // The action receives the body holder itself, not its text, so it sees
                            // whatever element holds at the moment of the click.
                            StateActions(context, bodyInitializer, 16).invoke()
                        },
                        composer.consume(MaterialLocals.LocalColorScheme).onBackground,
                        composer,
                        0,
                        0,
                    )
                    // These calls close, in reverse opening order, the content group, the row
                    // node, the node setup group and the row's outer group. end(true) is the one
                    // that closes the node.
                    composer.end(false); composer.end(true); composer.end(false); composer.end(false)
                    // The body text is read on each run of this block. A null or non-String
                    // element throws here.
                    val codeText = bodyInitializer.element as String
                    // This group wraps the highlighting work and is closed as soon as the
                    // AnnotatedString is built.
                    composer.startReplaceableGroup(314543435)
                    // Both reads take the same theme color. Comments use it through copy(alpha) at
                    // 0.55, so code and comments share one hue.
                    val baseColor = composer.consume(MaterialLocals.LocalColorScheme).onBackground
                    val primaryColor = composer.consume(MaterialLocals.LocalColorScheme).onBackground
                    val mutedColor = baseColor.copy(alpha = 0.55f)
                    // Code is shown line by line with //, # and /* */ comments in a faded italic style.
                    val builder = AnnotatedStringBuilder()
                    // Splitting on '\n' keeps empty lines, including an empty last entry when the
                    // text ends with a newline, so rejoining below gives back the same characters.
                    val stringLines = codeText.split('\n')
                    // There are two line-comment markers: anything from // or # to the end of the
                    // line. The match is purely textual, so a marker inside a string literal also
                    // starts the faded part.
                    val regexLine = Pattern.compile("//.*")
                    val hashCommentIdx = Pattern.compile("#.*")
                    // This folds the regex options into a java.util.regex flag mask, where
                    // DOT_MATCHES_ALL gives Pattern.DOTALL.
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
                    val sb = builder
                    // Each line takes exactly one of three paths: line comment, inline block
                    // comments, or plain text.
                    stringLines.forEachIndexed { lineIndex, lineStr ->
                        if (regexLine.matcher(lineStr).find() || hashCommentIdx.matcher(lineStr).find()) {
                            // idx is where the first // starts, or else where the first # starts.
                            // For "val x = 1 // note", idx is 10: "val x = 1 " stays plain and "//
                            // note" becomes faded italic.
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
                                    SpanStyle(color = primaryColor),
                                )
                                // Each push is paired with a pop in finally, so a failing append
                                // cannot leave a style open over later text.
                                try {
                                    sb.append(lineStr.substring(0, idx))
                                } finally {
                                    builder.pop(plainStyle)
                                }
                                // Font style 1 is italic.
                                val italic = FontStyle(1)
                                val commentStyle = builder.pushStyle(
                                    SpanStyle(color = mutedColor, fontStyle = italic),
                                )
                                try {
                                    sb.append(lineStr.substring(idx))
                                } finally {
                                    builder.pop(commentStyle)
                                }
                            }
                        } else {
                            // On the block-comment path, pos marks the end of the last match, so
                            // the text between matches stays plain.
                            if (regexBlock.containsMatchIn(lineStr)) {
                                var pos = 0
                                regexBlock.findAll(lineStr).forEach { m ->
                                    val plainStyle = builder.pushStyle(
                                        SpanStyle(color = primaryColor),
                                    )
                                    try {
                                        sb.append(lineStr.substring(pos, m.range.first))
                                    } finally {
                                        builder.pop(plainStyle)
                                    }
                                    val italic = FontStyle(1)
                                    val commentStyle = builder.pushStyle(
                                        SpanStyle(color = mutedColor, fontStyle = italic),
                                    )
                                    try {
                                        sb.append(m.value)
                                    } finally {
                                        builder.pop(commentStyle)
                                    }
                                    pos = m.range.last + 1
                                }
                                // This is skipped when the last comment ends the line, so no empty
                                // plain span is added.
                                if (pos < lineStr.length) {
                                    val plainStyle = builder.pushStyle(
                                        SpanStyle(color = primaryColor),
                                    )
                                    try {
                                        sb.append(lineStr.substring(pos))
                                    } finally {
                                        builder.pop(plainStyle)
                                    }
                                }
                            } else {
                                val plainStyle = builder.pushStyle(
                                    SpanStyle(color = primaryColor),
                                )
                                try {
                                    sb.append(lineStr)
                                } finally {
                                    builder.pop(plainStyle)
                                }
                            }
                        }
                        // A newline goes only between lines, so none is added after the last one.
                        if (lineIndex != stringLines.lastIndex) {
                            sb.append("\n")
                        }
                    }
                    val highlightedCode = builder.toAnnotatedString()
                    // This closes the highlighting group.
                    composer.end(false)
                    // The finished AnnotatedString is shown below the header inside a container,
                    // wrapped in a composable lambda.
                    Widgets.container(
                        null,
                        androidx.compose.runtime.internal.composableLambda(
                            composer,
                            -2001570933, true,
                            TextContentLambda(highlightedCode, 1),
                        ),
                        composer,
                        48,
                        1,
                    )
                } else {
                    // Nothing has changed and the composer allows skipping, so the previously
                    // emitted card is kept as it is.
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }

    /**
     * Each branch wraps its work in one outer group and returns a Modifier built from the captured
     * values. Remembered objects live in the slots of the groups where they were stored.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildModifier(modifier: Modifier, composer: Composer): Modifier {
        // Composer.Empty marks a slot that has nothing remembered yet.
        val remember = Composer.Empty
        val impl = composer as ComposerImpl
        when (caseIndex) {
            // capturedFirst is an optional Indication, and null falls back to NoIndication.
            // capturedSecond is the InteractionSource it follows.
            0 -> {
                impl.startReplaceableGroup(-353972293)
                val indication = capturedFirst as Indication?
                val instance = (indication ?: NoIndication.INSTANCE)
                    .rememberUpdatedInstance(capturedSecond as InteractionSource, impl)
                impl.startReplaceableGroup(1157296644)
                // The IndicationModifier is rebuilt only when the indication instance changes.
                // Otherwise the stored one is returned.
                val changedInstance = impl.changed(instance)
                var modifierHolder = impl.rememberedValue()
                if (changedInstance || modifierHolder === remember) {
                    modifierHolder = IndicationModifier(instance)
                    impl.updateRememberedValue(modifierHolder)
                }
                impl.end(false)
                val result = modifierHolder as IndicationModifier
                impl.end(false)
                return result
            }
            // Here capturedFirst is a one-argument callback and capturedSecond is the
            // MutableInteractionSource.
            1 -> {
                impl.startReplaceableGroup(-102778667)
                impl.startReplaceableGroup(773894976)
                impl.startReplaceableGroup(-492369756)
                // A composition coroutine scope is created on first composition only and kept in a
                // holder for later runs.
                var scopeHolder = impl.rememberedValue()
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
                // The shared state starts at null and uses structural equality, so writing an
                // equal value does not notify readers. It is handed to both the effect lambda and
                // the pointer handler.
                var sharedState = impl.rememberedValue()
                if (sharedState === remember) {
                    sharedState = androidx.compose.runtime.mutableStateOf<Any?>(null, androidx.compose.runtime.structuralEqualityPolicy())
                    impl.updateRememberedValue(sharedState)
                }
                impl.end(false)
                val stateHolder = sharedState as MutableState<Any?>
                // Wrapping the callback in an updated state lets the long-running pointer handler
                // call the newest callback without being restarted.
                val latestScope = SideEffects.rememberUpdatedState(capturedFirst as Function1<*, *>, impl)
                val stateProvider = capturedSecond as MutableInteractionSource
                impl.startReplaceableGroup(511388516)
                // The effect lambda is rebuilt when either the state holder or the interaction
                // source changes.
                val observeChanges =
                    impl.changed(stateHolder) or impl.changed(stateProvider)
                var observeRunnable = impl.rememberedValue()
                if (observeChanges || observeRunnable === remember) {
                    observeRunnable = EffectLambda(11, stateHolder, stateProvider)
                    impl.updateRememberedValue(observeRunnable)
                }
                impl.end(false)
                SideEffects.disposableEffect(stateProvider, observeRunnable as Function1<*, *>, impl)
                // pointerInput restarts its handler whenever its key, the interaction source,
                // changes.
                val result = Modifier.pointerInput(
                    stateProvider,
                    PointerEventLambda(realScope, stateHolder, stateProvider, latestScope, null),
                )
                impl.end(false)
                return result
            }
            else -> {
                // Here capturedFirst yields the target position and capturedSecond turns an
                // animated-value reader into the Modifier.
                impl.startReplaceableGroup(759876635)
                val sourceState = capturedFirst as Function0<*>
                val springSpec = MagnifierAnimation.springSpec
                impl.startReplaceableGroup(-1589795249)
                impl.startReplaceableGroup(-492369756)
                var stateHolder = impl.rememberedValue()
                // This is remembered without a key, so the derived state keeps reading the
                // function from the first composition.
                if (stateHolder === remember) {
                    stateHolder = androidx.compose.runtime.derivedStateOf(sourceState as () -> Any?)
                    impl.updateRememberedValue(stateHolder)
                }
                impl.end(false)
                val sharedFlowHolder = stateHolder as State<*>
                impl.startReplaceableGroup(-492369756)
                var flowState = impl.rememberedValue()
                // The Animatable starts at the current derived position, with the magnifier
                // converter and displacement threshold, and is created only once.
                if (flowState === remember) {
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
                // Keyed on Unit, the effect is launched once when this code enters the composition
                // and keeps running until it leaves.
                SideEffects.launchedEffect(Unit, MagnifierAnimationLambda(sharedFlowHolder, flowHolder, null), impl)
                val collectedFlow = flowHolder.internalState
                impl.end(false)
                val collector = capturedSecond as Function1<Any?, Any?>
                impl.startReplaceableGroup(1157296644)
                // A new AnimatedValueLambda is built only when the Animatable's internal state
                // object changes.
                val changedFlow = impl.changed(collectedFlow)
                var flowHandler = impl.rememberedValue()
                if (changedFlow || flowHandler === remember) {
                    flowHandler = AnimatedValueLambda(collectedFlow, 0)
                    impl.updateRememberedValue(flowHandler)
                }
                impl.end(false)
                // collector must return a Modifier. Any other result throws ClassCastException.
                val result = collector(flowHandler) as Modifier
                impl.end(false)
                return result
            }
        }
    }
}
