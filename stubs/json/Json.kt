// Stands in for kotlinx-serialization-json's Json configuration and @JsonNames.
package json

class JsonConfig(val caseInsensitiveEnums: Boolean)
class JsonFormat(val config: JsonConfig)
class AlternateNames(vararg val n: String) { fun names() = n }
