/*
 * Registers the implementation count subtype of CodeVisionElementData with its serializer, for
 * SubPlugin to hand over from registerProtocolDataElements.
 */
package fleet.frontend.codeVisionCore

import fleet.protocol.code.daemon.DaemonApi
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.serializer

object SubProtocolRegistration : (PolymorphicModuleBuilder<DaemonApi.CodeVisionElementData>) -> Unit {
  override fun invoke(builder: PolymorphicModuleBuilder<DaemonApi.CodeVisionElementData>) {
    // Without this entry, polymorphic decoding of this subtype would find no serializer.
    builder.subclass(DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData::class,
                     serializer<DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData>())
  }
}
