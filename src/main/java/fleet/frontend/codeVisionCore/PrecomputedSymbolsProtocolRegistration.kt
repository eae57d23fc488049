/*
 * Registers the precomputed symbol definition subtype of CodeVisionElementData with its
 * serializer, for PrecomputedSymbolsPlugin to hand over from registerProtocolDataElements.
 */
package fleet.frontend.codeVisionCore

import fleet.protocol.code.daemon.DaemonApi
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.serializer

object PrecomputedSymbolsProtocolRegistration : (PolymorphicModuleBuilder<DaemonApi.CodeVisionElementData>) -> Unit {
  override fun invoke(builder: PolymorphicModuleBuilder<DaemonApi.CodeVisionElementData>) {
    // Without this entry, polymorphic decoding of this subtype would find no serializer.
    builder.subclass(DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData::class,
                     serializer<DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData>())
  }
}
