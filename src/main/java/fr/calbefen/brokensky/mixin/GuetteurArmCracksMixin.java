/*
 * After the first-person hand is drawn, draws a crack overlay on the same arm, with a texture
 * chosen by the local player's crack stage. The overlay uses its own wide or slim player model to
 * match the player's skin type, copies the real arm's pose onto it and queues it with the same
 * light.
 */
package fr.calbefen.brokensky.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.calbefen.brokensky.GuetteurSkinCracks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public abstract class GuetteurArmCracksMixin {
	/**
	 * Overlay models are built on first use and kept per renderer instance, one per arm width.
	 */
	@Unique
	private PlayerModel brokensky$wide;
	@Unique
	private PlayerModel brokensky$slim;

	@Inject(method = "renderHand", at = @At("TAIL"))
	private void brokensky$crackedHand(PoseStack matrices, SubmitNodeCollector queue, int light, Identifier texture,
			ModelPart arm, boolean sleeve, CallbackInfo ci) {
		int stage = GuetteurSkinCracks.stage(Minecraft.getInstance().player);
		// Stage 0 means no cracks, so nothing extra is drawn.
		if (stage == 0) {
			return;
		}

		LocalPlayer player = Minecraft.getInstance().player;
		// With no local player this falls back to the wide model.
		boolean slim = player != null && player.getSkin().model() == PlayerModelType.SLIM;
		if (brokensky$wide == null) {
			brokensky$wide = GuetteurSkinCracks.overlayModel(false);
		}

		if (brokensky$slim == null) {
			brokensky$slim = GuetteurSkinCracks.overlayModel(true);
		}

		PlayerModel overlayModel = slim ? brokensky$slim : brokensky$wide;
		PlayerModel playerModel = (PlayerModel) (Object) ((AvatarRenderer) (Object) this).getModel();
		// Compares references against the renderer's own model: only its left arm maps to the
		// overlay's left arm, and any other arm gets the right one.
		ModelPart overlayArm = arm == playerModel.leftArm ? overlayModel.leftArm : overlayModel.rightArm;
		// Copying the pose keeps the overlay lined up with the arm as drawn.
		overlayArm.loadPose(arm.storePose());
		overlayArm.visible = true;
		overlayModel.leftSleeve.visible = sleeve;
		overlayModel.rightSleeve.visible = sleeve;
		queue.submitModelPart(overlayArm, matrices, RenderTypes.entityCutout(GuetteurSkinCracks.texture(stage)), light,
				OverlayTexture.NO_OVERLAY, null);
	}
}
