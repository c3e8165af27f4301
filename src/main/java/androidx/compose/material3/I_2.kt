// Shim: R8's names of ColorScheme and of the getters the app reads.
package androidx.compose.material3

typealias I_2 = ColorScheme

fun ColorScheme.a() = background
fun ColorScheme.b() = onBackground
fun ColorScheme.d() = primary
fun ColorScheme.f() = secondaryContainer
fun ColorScheme.i() = surfaceVariant
