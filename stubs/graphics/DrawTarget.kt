// Stands in for Compose's Canvas that a layer draws into.
package graphics

class DrawTarget
