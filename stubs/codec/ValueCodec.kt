// Stands in for kotlinx-serialization's KSerializer.
package codec

interface ValueCodec
