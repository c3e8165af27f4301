// Stands in for the type-argument serializers handed to a contextual provider.
package types

class TypeArgs
