// Stand-in for the host editor's API: the daemon protocol's code vision data.
package fleet.protocol.code.daemon

import kotlinx.serialization.Serializable

interface DaemonApi {
  /**
   * Open, so that each plug-in registers the subclasses it decodes.
   */
  @Serializable
  abstract class CodeVisionElementData {
    @Serializable
    data class UsagesCountCodeVisionElementData(val number: Int, val completeResults: Boolean) : CodeVisionElementData()

    @Serializable
    data class SuperCountCodeVisionElementData(val number: Int) : CodeVisionElementData()

    @Serializable
    data class SubCountCodeVisionElementData(val number: Int) : CodeVisionElementData()

    @Serializable
    data class PrecomputedSymbolDefinitionElementData(val title: String, val placesTitle: String,
                                                      val symbols: List<String>) : CodeVisionElementData()
  }
}
