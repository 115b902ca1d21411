package unnamed;

import com.dorverio.onepiece.Graphics2;

// Effect sprite renderer for actors: picks the draw calls of the current form by form id and tick.
public final class ActorSprite extends StageBase {

  public final void onTick(Graphics2 params) {
    switch(formId) {
      case 0:
      case 71:
      case 76:
      case 81:
      case 143:
      case 145:
      case 146:
      case 148:
        // attackStyle is the number of ticks per frame and must not be zero, or the division
        // throws ArithmeticException. With attackStyle 2 and 4 frames, tick 9 gives 9 / 2 % 4 = 0.
        actionButtonOne.drawFrame(tickCount / attackStyle % actionButtonOne.frameCount, posX, posY, facing, 3, params);
        break;

      case 1:
      case 37:
        actionButtonOne.drawFrame(tickCount / attackStyle % actionButtonOne.frameCount, posX, posY, facing, 3, params);

        for(int i = 0; i < projectileSpawner.size(); i++) {
          // In this form projectileSpawner must hold Bullet objects. A different element type
          // fails the cast.
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          GameConfig.drawFrame(bullet.frame % GameConfig.frameCount, bullet.bulletX, bullet.bulletY, facing, 3, params);
        }

        break;

      case 2:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          // The bullet's kind is used directly as the frame index.
          actionButtonOne.drawFrame(bullet.kind, bullet.bulletX, bullet.bulletY, 0, 33, params);
        }

        break;

      case 3:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          if(bullet.kind == 0) {
            // Until the last 3 ticks of its lifetime the shot alternates frames 0 and 1. After
            // that it plays the tail of the sheet. With lifetime 20 and frameCount 5, frames 17,
            // 18 and 19 map to 2, 3 and 4.
            int frame = bullet.frame < bullet.lifetime - 3 ? bullet.frame % 2 : GameConfig.frameCount - (bullet.lifetime - bullet.frame);
            // Positions here are kept scaled by 1000 and divided down for drawing. Integer
            // division truncates toward zero.
            GameConfig.drawFrame(frame, bullet.bulletX / 1000, bullet.bulletY / 1000, 0, 3, params);
          } else {
            // Same as kind 0, but it cycles over 3 frames before the tail plays.
            int frame = bullet.frame < bullet.lifetime - 3 ? bullet.frame % 3 : actionButtonOne.frameCount - (bullet.lifetime - bullet.frame);
            actionButtonOne.drawFrame(frame, bullet.bulletX / 1000, bullet.bulletY / 1000, 0, 3, params);
          }
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          GameConfig.drawFrame(bullet.frame, bullet.bulletX, bullet.bulletY, 0, 3, params);
        }

        // The break exits the whole switch, so ticks 20 to 33 show only this sprite. The block
        // below then covers only ticks 15 to 19 and 34 to 38.
        if(tickCount >= 20 && tickCount <= 33) {
          touchToggleButton.drawFrame(tickCount / 2 % 3, posX, posY + 8, 0, 33, params);
          break;
        }

        if(tickCount >= 15 && tickCount <= 38) {
          actionButtonOne.drawFrame(tickCount / 2 % 3, posX, posY + 3, 0, 33, params);
          break;
        }
        break;

      case 4:
        // The guard keeps tickCount inside heightTable, and outside that range nothing is drawn.
        if(tickCount >= 0 && tickCount < heightTable.length) {
          targetButton.drawFrame(heightTable[tickCount], posX, posY + 4, 0, 33, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          // Two ticks per sprite frame, wrapping over the sheet.
          touchToggleButton.drawFrame(bullet.frame / 2 % touchToggleButton.frameCount, bullet.bulletX, bullet.bulletY, 0, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          if(bullet.kind == 0) {
            actionButtonOne.drawFrame(0, bullet.bulletX, bullet.bulletY, 0, 3, params);
          } else if(bullet.kind == 1) {
            // Draws frame 0 with its height reduced by bullet.tint, so only the top part is shown.
            params.drawRegion(actionButtonOne.image, 0, 0, actionButtonOne.frameWidth, actionButtonOne.frameHeight - bullet.tint, 0, bullet.bulletX, bullet.bulletY, 33);
          }
        }

        break;

      case 5:
        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          touchToggleButton.drawFrame(bullet.frame / 2 % touchToggleButton.frameCount, bullet.bulletX, bullet.bulletY, 0, 3, params);
        }

        // The three windows are disjoint and run back to back (20-25, 26-27, 28-36), so only one
        // of these stages is drawn per tick. Only the x offset is scaled by spacing.
        if(tickCount >= 20 && tickCount <= 25) {
          actionButtonOne.drawFrame(0, posX + patternOffsets[0][0] * spacing, posY + patternOffsets[0][1], facing, 3, params);
        }

        if(tickCount > 25 && tickCount <= 27) {
          actionButtonOne.drawFrame(1, posX + patternOffsets[1][0] * spacing, posY + patternOffsets[1][1], facing, 3, params);
        }

        if(tickCount > 27 && tickCount <= 36) {
          // Three ticks per frame. Ticks 28-30, 31-33 and 34-36 give frames 0, 1 and 2.
          GameConfig.drawFrame((tickCount - 28) / 3, posX + patternOffsets[2][0] * spacing, posY + patternOffsets[2][1], facing, 3, params);
        }
        break;

      case 6:
        if(tickCount >= 30 && tickCount <= 34) {
          actionButtonOne.drawFrame((tickCount - 30) / 2, posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          // Here projectileSpawner holds HomingShot objects. The element type depends on formId
          // and must match each case's cast.
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          // Three ticks per frame. Ticks 11-13 and 26-28 show frame 0, and ticks 14-16 and 29-31
          // show frame 1.
          GameConfig.drawFrame(shot.kind / 2, shot.shotX, shot.shotY, facing, 3, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          targetButton.drawFrame(bullet.frame % targetButton.frameCount, bullet.bulletX, bullet.bulletY, 0, 3, params);
        }

        break;

      case 7:
      case 141:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          drawActor(params, actionButtonOne, shot.kind, shot.shotX, shot.shotY);
        }

        break;

      case 9:
      case 53:
      case 63:
        // During the first 3 ticks tickCount is used directly as the frame, so the sheet needs at
        // least 3 frames.
        if(tickCount < 3) {
          actionButtonOne.drawFrame(tickCount, posX, posY, facing, 3, params);
        } else {
          for(int i = 0; i < projectileSpawner.size(); i++) {
            HomingShot shot = (HomingShot)projectileSpawner.get(i);
            GameConfig.drawFrame(shot.phase % GameConfig.frameCount, shot.shotX, shot.shotY, 0, 3, params);
            // Form 9 draws only the shot. Forms 53 and 63 add a random frame of targetButton over
            // it.
            if(formId != 9) {
              targetButton.drawFrame(MathUtil.randomIndex(targetButton.frameCount), shot.shotX, shot.shotY, 0, 3, params);
            }
          }
        }

        break;

      case 10:
        // The effects that follow selfEntity are drawn only while canAct(1) is false. The shots
        // below are drawn either way.
        if(!canAct(1)) {
          if(tickCount >= 7 && tickCount <= 12) {
            // Two ticks per frame. Ticks 7-8, 9-10 and 11-12 give frames 0, 1 and 2.
            actionButtonOne.drawFrame((tickCount - 7) / 2, selfEntity.posX, selfEntity.posY, facing, 33, params);
          }

          if(tickCount >= 11 && tickCount <= 16) {
            GameConfig.drawFrame((tickCount - 11) / 2 % GameConfig.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight + 5, facing, 33, params);
          }

          if(tickCount >= 34 && tickCount <= 39) {
            // Counts down as the mirror of the 11 to 16 window. Tick 34 gives 1, and tick 35 gives
            // 0.
            GameConfig.drawFrame((2 - (tickCount - 34)) / 2 % GameConfig.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight + 5, facing, 33, params);
          }
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          targetButton.drawFrame(shot.phase / 2 % targetButton.frameCount, shot.shotX, shot.shotY, facing, 3, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          touchToggleButton.drawFrame(bullet.frame % touchToggleButton.frameCount, bullet.bulletX, bullet.bulletY, 0, 3, params);
        }

        break;

      case 11:
        if(tickCount > 5 && tickCount < 16) {
          // The sprites are drawn at offsetX and savedY rather than at the current position.
          targetButton.drawFrame(tickCount % targetButton.frameCount, offsetX, savedY, facing, 3, params);
          touchToggleButton.drawFrame(MathUtil.randomIndex(touchToggleButton.frameCount), offsetX, savedY, facing, 3, params);
          GameConfig.drawFrame(tickCount % GameConfig.frameCount, posX, posY, 0, 33, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(shot.phase % actionButtonOne.frameCount, shot.shotX, shot.shotY, 0, 33, params);
        }

        break;

      case 12:
      case 49:
      case 50:
        renderTrail(params);
        break;

      case 13:
        if(!canAct(1)) {
          if(tickCount >= 7 && tickCount <= 12) {
            actionButtonOne.drawFrame((tickCount - 7) / 2, selfEntity.posX, selfEntity.posY, facing, 33, params);
          }

          if(tickCount >= 9 && tickCount <= 11) {
            GameConfig.drawFrame((tickCount - 9) % GameConfig.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight + 5, facing, 33, params);
          }

          if(tickCount >= 18 && tickCount <= 20) {
            // Reverse of the 9 to 11 window. Ticks 18, 19 and 20 give frames 2, 1 and 0.
            GameConfig.drawFrame((2 - (tickCount - 18)) % GameConfig.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight + 5, facing, 33, params);
          }
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          targetButton.drawFrame(shot.phase / 2 % targetButton.frameCount, shot.shotX, shot.shotY, facing, 3, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          touchToggleButton.drawFrame(bullet.frame % touchToggleButton.frameCount, bullet.bulletX, bullet.bulletY, 0, 3, params);
        }

        break;

      case 16:
      case 51:
        if(tickCount < duration) {
          GameConfig.drawFrame(tickCount % GameConfig.frameCount, posX, posY, facing, 3, params);
          // actionButtonOne may be null for these forms, and then only the GameConfig sprite is
          // drawn.
          if(actionButtonOne != null) {
            actionButtonOne.drawFrame(MathUtil.randomIndex(actionButtonOne.frameCount), posX, posY, facing, 3, params);
          }
        }
        break;

      case 18:
        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          GameConfig.drawFrame(bullet.frame / 2 % GameConfig.frameCount, bullet.bulletX, bullet.bulletY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(0, shot.shotX, shot.shotY, aimIndex, 3, params);
        }

        break;

      case 19:
        if(!canAct(1)) {
          if(tickCount >= 12 && tickCount <= 30) {
            actionButtonOne.drawFrame(tickCount / 2 % actionButtonOne.frameCount, selfEntity.posX, selfEntity.posY, 0, 33, params);
          }
        }
        break;

      case 29:
        actionButtonOne.drawFrame(tickCount % actionButtonOne.frameCount, selfEntity.posX, selfEntity.posY + 5, facing, 33, params);
        break;

      case 30:
        if(tickCount < 3) {
          actionButtonOne.drawFrame(tickCount / attackStyle % actionButtonOne.frameCount, posX, posY, facing, 3, params);
          break;
        }

        // After the first 3 ticks only the anchor sprite at anchorX and anchorY is drawn.
        GameConfig.drawFrame(0, anchorX, anchorY, facing, 3, params);
        break;

      case 31:
      case 55:
      case 56:
        if(tickCount < duration) {
          GameConfig.drawFrame(tickCount % GameConfig.frameCount, posX, posY, facing, 3, params);
          if(targetButton != null) {
            targetButton.drawFrame(tickCount % GameConfig.frameCount, posX, posY, facing, 3, params);
          }
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(shot.phase % actionButtonOne.frameCount, shot.shotX, shot.shotY, facing, 3, params);
          if(targetButton != null) {
            targetButton.drawFrame(shot.phase % targetButton.frameCount, shot.shotX, shot.shotY, facing, 3, params);
          }
        }
        break;

      case 34:
        // selfEntity is checked for null here. Cases that read it without a check need it set.
        if(tickCount <= 1 && selfEntity != null) {
          if(tickCount == 0) {
            // On tick 0 the effect is placed half a body height below posY, and on tick 1 it is
            // placed at selfEntity.
            GameConfig.drawFrame(tickCount, posX, posY + selfEntity.bodyHeight / 2, facing, 33, params);
          } else {
            GameConfig.drawFrame(tickCount, selfEntity.posX, selfEntity.posY, facing, 33, params);
          }
        }

        if(tickCount >= 7 && selfEntity != null) {
          // Places the sprite 16 pixels ahead of selfEntity, to the left when facing is 0.
          int offset = 16;
          if(facing == 0) {
            offset = -16;
          }
          actionButtonOne.drawFrame(2, selfEntity.posX + offset, selfEntity.posY - selfEntity.bodyHeight / 2 + 2, facing, 3, params);
        }
        break;

      case 35:
        if(tickCount == 0 && selfEntity != null) {
          GameConfig.drawFrame(0, posX, posY + selfEntity.bodyHeight / 2, facing, 33, params);
        }
        if(tickCount >= 5 && selfEntity != null) {
          int offset = 16;
          if(facing == 0) {
            offset = -16;
          }
          actionButtonOne.drawFrame(2, selfEntity.posX + offset, selfEntity.posY - selfEntity.bodyHeight / 2 + 2, facing, 3, params);
        }
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          GameConfig.drawFrame(bullet.frame / 2, bullet.bulletX, bullet.bulletY, facing, 33, params);
        }
        break;

      case 52:
        if(tickCount < duration) {
          GameConfig.drawFrame(tickCount % GameConfig.frameCount, posX, posY, facing, 3, params);
          actionButtonOne.drawFrame(MathUtil.randomIndex(actionButtonOne.frameCount), posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          actionButtonOne.drawFrame(bullet.frame, bullet.bulletX, bullet.bulletY, facing, 3, params);
        }

        break;

      case 57:
      case 64:
      case 66:
        // attackIndex acts as a tick limit here.
        if(tickCount < attackIndex) {
          actionButtonOne.drawFrame(0, posX, posY, 0, 3, params);
        }
        break;

      case 58:
        actionButtonOne.drawFrame(2, posX, posY, 0, 3, params);
        break;

      case 67:
      case 68:
      case 69:
        drawActor(params, actionButtonOne, aimIndex, posX, posY);
        break;

      case 70: {
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          actionButtonOne.drawFrame(bullet.kind, bullet.bulletX, bullet.bulletY, bullet.tint, 3, params);
        }

        if(tickCount > 20) {
          int[] frameTable = null;
          for(int i = 0; i < frameTable.length; i++) {
            GameConfig.drawFrame(frameTable[0], 20, 20, facing == 0 ? 2 : 0, 3, params);
          }
        }

        break;
      }

      case 72:
      case 92:
        actionButtonOne.drawFrame(3, posX, posY, facing, 3, params);
        break;

      case 73:
      case 74:
        if(tickCount < 2) {
          actionButtonOne.drawFrame(0, posX, posY, facing, 3, params);
        }
        break;

      case 75:
        if(tickCount < 2) {
          GameConfig.drawFrame(0, anchorX, anchorY, facing, 3, params);
        }

        actionButtonOne.drawFrame(aimIndex, posX, posY, facing, 3, params);
        break;

      case 77: {
        int x1 = posX;
        int y1 = posY;
        if(tickCount > 7) {
          actionButtonOne.drawFrame(0, x1, y1, facing, 3, params);
          y1 += 15;
          GameConfig.drawFrame(0, x1, y1, facing, 3, params);
        }
        break;
      }

      case 82:
      case 144:
        if(tickCount <= duration) {
          actionButtonOne.drawFrame(tickCount / attackStyle % actionButtonOne.frameCount, posX, posY, facing, 3, params);
        }
        break;

      case 84:
        renderActors(params);
        break;

      case 85:
        renderSecondaryActors(params);
        break;

      case 86:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          // Visible part of the frame grows with the shot's phase, up to the full frame height.
          int visibleHeight = shot.phase * actionButtonOne.frameHeight / 3 + actionButtonOne.frameHeight / 3;
          if(visibleHeight > actionButtonOne.frameHeight) {
            visibleHeight = actionButtonOne.frameHeight;
          }

          // The source y is the start of frame (phase % frameCount) in a vertical strip, plus the
          // part that is cut off, so the bottom of the frame shows. With frameHeight 30,
          // frameCount 4, phase 1: 30 - 20 + 1 * 30 = 40, so rows 40 to 59 are drawn.
          params.drawRegion(actionButtonOne.image, 0, actionButtonOne.frameHeight - visibleHeight + shot.phase % actionButtonOne.frameCount * actionButtonOne.frameHeight, actionButtonOne.frameWidth, visibleHeight, 0, shot.shotX, shot.shotY, 33);
        }

        break;

      case 87:
        if(tickCount > 12 && tickCount < 15) {
          // Four 2-tick windows, each playing frames 0 and 1.
          actionButtonOne.drawFrame(tickCount - 13, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        } else if(tickCount > 22 && tickCount < 25) {
          actionButtonOne.drawFrame(tickCount - 23, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        } else if(tickCount > 28 && tickCount < 31) {
          actionButtonOne.drawFrame(tickCount - 29, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        } else if(tickCount > 34 && tickCount < 37) {
          actionButtonOne.drawFrame(tickCount - 35, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        }
        break;

      case 93:
        if(tickCount > 2 && tickCount < 6) {
          actionButtonOne.drawFrame(tickCount - 3, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        }

        if(tickCount > 8 && tickCount < 12) {
          // Plays backward. Ticks 9, 10 and 11 give frames 2, 1 and 0.
          actionButtonOne.drawFrame(11 - tickCount, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        }

        if(tickCount > 26 && tickCount < 29) {
          actionButtonOne.drawFrame(tickCount - 27, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        }
        break;

      case 94:
        if(tickCount <= 3) {
          // Ticks 0 to 3 give frames 0, 0, 1 and 1. Ticks 4 to 7 repeat this with the facing
          // flipped between 0 and 2.
          actionButtonOne.drawFrame(tickCount / 2, posX, posY, facing, 33, params);
        }

        if(tickCount > 3 && tickCount <= 7) {
          actionButtonOne.drawFrame((tickCount - 4) / 2, posX, posY, facing == 0 ? 2 : 0, 33, params);
        }
        break;

      case 95:
        if(tickCount < 2) {
          actionButtonOne.drawFrame(tickCount, posX, posY + 3, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(shot.kind, shot.shotX, shot.shotY, facing, 3, params);
        }
        break;

      case 96:
        renderSlashEffects(params);
        break;

      case 97:
        if(tickCount < 4) {
          targetButton.drawFrame(tickCount, posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          if(shot.kind == 0) {
            actionButtonOne.drawFrame(tickCount % actionButtonOne.frameCount, shot.shotX, shot.shotY, facing, 3, params);
          } else {
            GameConfig.drawFrame(tickCount % GameConfig.frameCount, shot.shotX, shot.shotY, facing, 3, params);
          }
        }
        break;

      case 98:
        if(tickCount < 5) {
          GameConfig.drawFrame(tickCount % GameConfig.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, 0, 33, params);
        }

        if(tickCount >= 10 && tickCount <= 14) {
          actionButtonOne.drawFrame(tickCount % actionButtonOne.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, 0, 33, params);
        }
        break;

      case 99: {
        int frame = tickCount % 4;
        // frame << 1 lifts each frame 2 pixels higher. The second copy sits 20 pixels above the
        // first and uses transform 1, or 3 when facing is 2.
        if(frame < 4 && tickCount < 8) {
          actionButtonOne.drawFrame(frame, posX, posY - (frame << 1) + 5, facing, 3, params);
          int mirror = 1;
          if(facing == 2) {
            mirror = 3;
          }

          actionButtonOne.drawFrame(frame, posX, posY - (frame << 1) - 15, mirror, 3, params);
        }
        break;
      }

      case 100:
        if(tickCount >= 5 && tickCount <= 11) {
          actionButtonOne.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }
        break;

      case 101:
        if(tickCount >= 6 && tickCount <= 15) {
          // Starts at frame 0 on tick 6, since (6 - 2) % 4 is 0, then cycles 1, 2, 3, 0 up to tick
          // 15.
          int frame = (tickCount - 2) % 4;
          actionButtonOne.drawFrame(frame, selfEntity.posX + anchorX, selfEntity.posY - selfEntity.bodyHeight / 2 - (frame << 1) + 5, facing, 3, params);
          int mirror = 1;
          if(facing == 2) {
            mirror = 3;
          }
          actionButtonOne.drawFrame(frame, selfEntity.posX + anchorX, selfEntity.posY - selfEntity.bodyHeight / 2 - (frame << 1) - 15, mirror, 3, params);
        }
        break;

      case 102:
        if(tickCount < 4) {
          targetButton.drawFrame(tickCount, posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(shot.phase % actionButtonOne.frameCount, shot.shotX, shot.shotY, facing, 3, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          GameConfig.drawFrame((bullet.frame + bullet.kind) % GameConfig.frameCount, bullet.bulletX, bullet.bulletY, facing, 3, params);
        }

        break;

      case 103:
        if(tickCount < 4) {
          GameConfig.drawFrame(0, posX, posY, facing, 33, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          int transform = facing;
          // Kind 2 always uses transform 5 whatever the facing.
          if(bullet.kind == 2) {
            transform = 5;
          }

          actionButtonOne.drawFrame(bullet.kind, bullet.bulletX, bullet.bulletY, transform, 3, params);
        }

        break;

      case 104:
        // Blinks on the odd ticks 1, 3, 5 and 7.
        if(tickCount < 8 && tickCount % 2 == 1) {
          GameConfig.drawFrame(0, posX, posY, facing, 33, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          // Kind 4 uses the GameConfig sprite instead of a frame of actionButtonOne.
          if(bullet.kind == 4) {
            GameConfig.drawFrame(0, bullet.bulletX, bullet.bulletY, facing, 33, params);
          } else {
            // Transform defaults to the bullet's tint. Kind 2 forces transform 5, and kind 3
            // reuses frame 2.
            int transform = bullet.tint;
            int frame = bullet.kind;
            if(bullet.kind == 2) {
              transform = 5;
            } else if(bullet.kind == 3) {
              frame = 2;
            }
            actionButtonOne.drawFrame(frame, bullet.bulletX, bullet.bulletY, transform, 3, params);
          }
        }
        break;

      case 106:
        // The bullets are shown steadily for the first 10 ticks. After that they are shown only
        // when tick % 4 is 2 or 3, so ticks 10 and 11 are drawn and ticks 12 and 13 are not.
        if(tickCount < 10 || tickCount % 4 > 1) {
          for(int i = 0; i < projectileSpawner.size(); i++) {
            final Bullet bullet = (Bullet)projectileSpawner.get(i);
            // Adding kind staggers the bullets so they do not cycle in step.
            actionButtonOne.drawFrame((tickCount / 2 + bullet.kind) % 3, bullet.bulletX, bullet.bulletY, facing, 3, params);
          }
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)sideSpawner.get(i);
          // In this form sideSpawner holds HomingShot objects, not Bullet. The cast must match
          // what the list holds.
          actionButtonOne.drawFrame((tickCount + shot.kind) % 3, shot.shotX, shot.shotY - 4, facing, 3, params);
          // The lower sprite shows only on even phases, which makes it flicker.
          if(shot.phase % 2 == 0) {
            GameConfig.drawFrame(0, shot.shotX, shot.shotY + 4, facing, 3, params);
          }
        }

        break;

      case 107:
        if(tickCount < 4) {
          actionButtonOne.drawFrame(tickCount / 2, posX, posY, facing, 33, params);
        }
        break;

      case 108:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          // bullet.tint is used as ticks per frame here and must not be zero. kind offsets each
          // bullet's start frame. With kind 1, tint 3, tick 7 and 4 frames: (1 + 2) % 4 = 3.
          actionButtonOne.drawFrame((bullet.kind + tickCount / bullet.tint) % actionButtonOne.frameCount, bullet.bulletX, bullet.bulletY, facing, 3, params);
        }
        break;

      case 109:
        renderAuraFrames(params);
        break;

      case 110:
        renderWaveProjectiles(params);
        break;

      case 111:
        renderBurst(params);
        break;

      case 112:
        actionButtonOne.drawFrame(tickCount / attackStyle % actionButtonOne.frameCount, posX, posY, facing, 3, params);
        break;

      case 113:
      case 150:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(tickCount % actionButtonOne.frameCount, shot.shotX, shot.shotY, facing, 3, params);
        }

        break;

      case 114:
      case 115:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(4, shot.shotX, shot.shotY, facing, 3, params);
        }
        break;

      case 116:
        if(tickCount >= 11 && tickCount <= 16) {
          actionButtonOne.drawFrame((tickCount - 11) / 3, posX + anchorX, posY, facing, 3, params);
        } else if(tickCount >= 26 && tickCount <= 31) {
          actionButtonOne.drawFrame((tickCount - 26) / 3, posX + anchorX, posY, facing, 3, params);
        }
        break;

      case 117:
        renderMarker(params);
        break;

      case 118:
        actionButtonOne.drawFrame(tickCount / 2, posX, posY, facing, 3, params);
        break;

      case 119:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(0, shot.shotX, shot.shotY, shot.flip, 3, params);
          GameConfig.drawFrame(0, shot.shotX, shot.shotY + 30, shot.flip, 3, params);
          // The side flash shows on even ticks only, 25 pixels left of the shot for flip 0 and
          // right for flip 2. Other flip values get none.
          if(tickCount % 2 == 0) {
            if(shot.flip == 0) {
              targetButton.drawFrame(MathUtil.randomIndex(2), shot.shotX - 25, shot.shotY, 5, 3, params);
            } else if(shot.flip == 2) {
              targetButton.drawFrame(MathUtil.randomIndex(2), shot.shotX + 25, shot.shotY, 6, 3, params);
            }
          }
        }

        break;

      case 120:
        // Three stages, each with its own pair of patternOffsets entries. Ticks after 13 draw only
        // the bullets.
        if(tickCount <= 9) {
          GameConfig.drawFrame(0, posX + patternOffsets[2][0], posY + patternOffsets[2][1], facing, 3, params);
        } else if(tickCount >= 10 && tickCount <= 11) {
          actionButtonOne.drawFrame(0, posX + patternOffsets[0][0], posY + patternOffsets[0][1], facing, 3, params);
          GameConfig.drawFrame(1, posX + patternOffsets[3][0], posY + patternOffsets[3][1], facing, 3, params);
        } else if(tickCount >= 12 && tickCount <= 13) {
          actionButtonOne.drawFrame(1, posX + patternOffsets[1][0], posY + patternOffsets[1][1], facing, 3, params);
          GameConfig.drawFrame(2, posX + patternOffsets[4][0], posY + patternOffsets[4][1], facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Bullet bullet = (Bullet)projectileSpawner.get(i);
          targetButton.drawFrame(bullet.kind, bullet.bulletX, bullet.bulletY, facing, 33, params);
        }
        break;

      case 121:
        if(tickCount >= 13) {
          actionButtonOne.drawFrame(tickCount / 2 % actionButtonOne.frameCount, posX, posY, facing, 3, params);
        }
        break;

      case 122:
        if(tickCount >= 16) {
          actionButtonOne.drawFrame(tickCount / 2 % actionButtonOne.frameCount, posX, posY, facing, 3, params);
          GameConfig.drawFrame(tickCount / 2 % 2, anchorX, anchorY, facing, 0, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final HomingShot shot = (HomingShot)projectileSpawner.get(i);
          targetButton.drawFrame(shot.phase % targetButton.frameCount, shot.shotX, shot.shotY, facing, 33, params);
        }

        break;

      case 123:
        if(tickCount >= 29 && tickCount <= 31 || tickCount >= 44 && tickCount <= 46) {
          overlaySprite.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }

        if(tickCount >= 16 && tickCount <= 31 || tickCount >= 46) {
          actionButtonOne.drawFrame(tickCount / 2 % actionButtonOne.frameCount, posX, posY, facing, 3, params);
          GameConfig.drawFrame(tickCount / 2 % 2, anchorX, anchorY, facing, 0, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Bullet bullet = (Bullet)projectileSpawner.get(i);
          // Frames 3 to 8 map to sprite frames 0 to 2 here. Frames 0 to 5 map to 0 to 2 below, so
          // frames 3 to 5 draw both sprites.
          if(bullet.frame >= 3 && (bullet.frame - 3) / 2 < 3) {
            targetButton.drawFrame((bullet.frame - 3) / 2, bullet.bulletX, bullet.bulletY, facing, 3, params);
          }

          if(bullet.frame / 2 < 3) {
            touchToggleButton.drawFrame(bullet.frame / 2, bullet.bulletX, bullet.bulletY, facing, 3, params);
          }
        }
        break;

      case 124:
        if(tickCount >= 20 && tickCount <= 25) {
          actionButtonOne.drawFrame(0, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, facing, 33, params);
        }
        break;

      case 125:
        if(selfEntity.invisible) {
          actionButtonOne.drawFrame(0, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, facing, 33, params);
        }
        break;

      case 126:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          projectileSpawner.get(i);
          actionButtonOne.drawFrame(2, posX, posY, 0, 3, params);
        }

        if(selfEntity.invisible) {
          GameConfig.drawFrame(0, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, facing, 33, params);
        }
        break;

      case 127:
        if(tickCount >= 7 && tickCount <= 15) {
          actionButtonOne.drawFrame(tickCount / 2 % actionButtonOne.frameCount, selfEntity.posX + spacing * 40, selfEntity.posY - selfEntity.bodyHeight / 2 - 10, facing, 3, params);
        }

        if(tickCount >= 15) {
          GameConfig.drawFrame(tickCount / 2 % GameConfig.frameCount, posX, posY, facing, 3, params);
        }
        break;

      case 133:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          // Each shot is jittered by a random offset on every draw. kind staggers the frame, and
          // two phase ticks pass per frame.
          actionButtonOne.drawFrame((shot.kind + shot.phase / 2) % actionButtonOne.frameCount, shot.shotX + MathUtil.randomNonZero(3), shot.shotY + MathUtil.randomNonZero(3), shot.flip, 3, params);
        }

        if(tickCount >= 7 && tickCount <= 9) {
          GameConfig.drawFrame(tickCount - 7, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(tickCount >= 15 && tickCount <= 17) {
          GameConfig.drawFrame(tickCount - 15, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }
        break;

      case 134:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          if(shot.variant == 1) {
            // Variant 1 shots use drawFrameAlternate on targetButton, and all others use
            // actionButtonOne.
            targetButton.drawFrameAlternate(shot.kind % targetButton.frameCount, shot.shotX + MathUtil.randomNonZero(5), shot.shotY + MathUtil.randomNonZero(5), shot.flip, 3, params);
          } else {
            actionButtonOne.drawFrame((shot.kind + shot.phase / 2) % actionButtonOne.frameCount, shot.shotX + MathUtil.randomNonZero(5), shot.shotY + MathUtil.randomNonZero(5), shot.flip, 3, params);
          }
        }

        if(tickCount >= 7 && tickCount <= 9) {
          GameConfig.drawFrame(tickCount - 7, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(tickCount >= 15 && tickCount <= 17) {
          GameConfig.drawFrame(tickCount - 15, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(!canAct(1) && tickCount >= 25 && tickCount <= 27) {
          GameConfig.drawFrame(tickCount - 15, posX + spacing * 17, posY - selfEntity.jumpHeight, facing == 2 ? 0 : 2, 3, params);
        }
        break;

      case 135:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(shot.kind % actionButtonOne.frameCount, shot.shotX + MathUtil.randomNonZero(5), shot.shotY + MathUtil.randomNonZero(5), shot.flip, 3, params);
        }

        if(tickCount >= 9 && tickCount <= 11) {
          GameConfig.drawFrame(tickCount - 9, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(tickCount >= 19 && tickCount <= 21) {
          GameConfig.drawFrame(tickCount - 19, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(!canAct(1) && tickCount >= 34 && tickCount <= 36) {
          GameConfig.drawFrame(tickCount - 34, posX + spacing * 17, posY - selfEntity.jumpHeight, facing == 2 ? 0 : 2, 3, params);
        }
        break;

      case 136:
        // Ticks 4, 8, 14 and 18 draw the first sprite, and the ticks next to them (5, 7, 15, 17)
        // draw the second.
        if(tickCount == 4 || tickCount == 8 || tickCount == 14 || tickCount == 18) {
          GameConfig.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }
        if(tickCount == 5 || tickCount == 7 || tickCount == 15 || tickCount == 17) {
          actionButtonOne.drawFrame(0, selfEntity.posX, selfEntity.posY, 0, 33, params);
        }
        break;

      case 137:
        if(tickCount == 4 || tickCount == 8 || tickCount == 14 || tickCount == 18) {
          GameConfig.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }

        if(tickCount == 5 || tickCount == 7 || tickCount == 15 || tickCount == 17) {
          actionButtonOne.drawFrame(0, selfEntity.posX, selfEntity.posY, 0, 33, params);
        }
        break;

      case 138:
        if(tickCount == 4 || tickCount == 8 || tickCount == 19 || tickCount == 23 || tickCount == 35 || tickCount == 39) {
          GameConfig.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }

        if(tickCount == 5 || tickCount == 7 || tickCount == 20 || tickCount == 22 || tickCount == 36 || tickCount == 38) {
          actionButtonOne.drawFrame(0, selfEntity.posX, selfEntity.posY, 0, 33, params);
        }
        break;

      case 139:
        if(tickCount > 12 && tickCount < 26) {
          targetButton.drawFrame(tickCount % targetButton.frameCount, offsetX, savedY, facing, 3, params);
          touchToggleButton.drawFrame(MathUtil.randomIndex(touchToggleButton.frameCount), offsetX, savedY, facing, 3, params);
          GameConfig.drawFrame(tickCount % GameConfig.frameCount, posX, posY, 0, 33, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          actionButtonOne.drawFrame(shot.phase % actionButtonOne.frameCount, shot.shotX, shot.shotY, 0, 33, params);
          touchToggleButton.drawFrame(MathUtil.randomIndex(touchToggleButton.frameCount), shot.shotX + MathUtil.randomNonZero(10), shot.shotY - MathUtil.randomIndex(10), 0, 33, params);
        }

        break;

      case 140:
        if(tickCount > 12 && tickCount < 40) {
          targetButton.drawFrame(tickCount % targetButton.frameCount, offsetX, savedY, facing, 3, params);
          touchToggleButton.drawFrame(MathUtil.randomIndex(touchToggleButton.frameCount), offsetX, savedY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          // This form draws from sceneState entries instead of the usual sprite fields.
          sceneState[2].drawFrame(shot.phase % sceneState[2].frameCount, shot.shotX, shot.shotY, 0, 3, params);
        }

        // Random drops are drawn only while canAct(2) is false and the random check passes. They
        // are placed 70 pixels above pendingFocus.
        if(tickCount >= 32 && tickCount <= 36 && (!canAct(2) && MathUtil.randomIndex(4) != 0)) {
          int count = MathUtil.randomInRange(1, 5);
          for(int i = 0; i < count; i++) {
            int x = MathUtil.randomSigned(0, 25) + pendingFocus.posX;
            sceneState[1].drawFrame(MathUtil.randomIndex(sceneState[1].frameCount), x, pendingFocus.posY - 70, 0, 0, params);
          }
        }

        // Every break in here leaves the switch. Ticks 20 to 23 and 36 to 38 draw frame 0, ticks
        // 24 to 27 draw frame 1, and ticks 28 to 35 draw frame 2.
        if(tickCount >= 20 && tickCount <= 38) {
          if(tickCount >= 24 && tickCount < 36) {
            if(tickCount < 28) {
              sceneState[0].drawFrame(1, pendingFocus.posX, pendingFocus.posY - 60, 0, 33, params);
              break;
            }

            if(tickCount < 36) {
              sceneState[0].drawFrame(2, pendingFocus.posX, pendingFocus.posY - 60, 0, 33, params);
              break;
            }
            break;
          }
          sceneState[0].drawFrame(0, pendingFocus.posX, pendingFocus.posY - 60, 0, 33, params);
        }
        break;

      case 142:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          // Positions are kept in tenths and divided down for drawing.
          actionButtonOne.drawFrame((shot.kind + tickCount) % actionButtonOne.frameCount, shot.shotX / 10, shot.shotY / 10, shot.flip, 3, params);
        }

        break;

      case 147:
        actionButtonOne.drawFrame(5, posX, posY, facing, 3, params);
        break;

      case 149: {
        int frame = tickCount;
        if(frame > 2) {
          frame = 2;
        }
        actionButtonOne.drawFrame(frame, posX, posY, facing, 3, params);
        break;
      }

      case 151:
      case 152:
      case 153:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          HomingShot shot = (HomingShot)projectileSpawner.get(i);
          // Each aimIndex owns a block of 3 frames, and the first two alternate every 2 ticks.
          // With aimIndex 2, tick 5 gives frame 6 and tick 6 gives frame 7.
          actionButtonOne.drawFrame(aimIndex * 3 + tickCount / 2 % 2, shot.shotX, shot.shotY, facing, 3, params);
        }
        break;

      case 154:
        actionButtonOne.drawFrame(tickCount % actionButtonOne.frameCount, posX, posY, facing, 3, params);
        break;

      case 155: {
        int frameIndex = 0;

        // This window is the complement of the one below. The main sprite is hidden exactly while
        // ticks 2 to 5 draw the second sprite.
        if(tickCount < 2 || tickCount > 5) {
          actionButtonOne.drawFrame(tickCount % actionButtonOne.frameCount, posX + offsetX, posY, facing, 3, params);
        }

        // frameIndex skips 4. Ticks 2, 3, 4 and 5 give 2, 3, 5 and 6, so after % 2 the frames run
        // 0, 1, 1, 0.
        if(tickCount < 6 && tickCount > 1) {
          frameIndex = tickCount;
          if(tickCount > 3) {
            frameIndex++;
          }

          GameConfig.drawFrame(frameIndex % 2, posX + offsetX, posY, 0, 3, params);
        }
        break;
      }

      case 10001:
        renderCharging(params);
        break;

      case 10002:
        if(tickCount < 6) {
          actionButtonOne.drawFrame(tickCount % actionButtonOne.frameCount, posX, posY - selfEntity.jumpHeight, facing, 33, params);
        }

        if(tickCount >= 13 && tickCount <= 18) {
          GameConfig.drawFrame(tickCount % GameConfig.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, facing, 33, params);
        }
        break;

      case 10003:
        renderIntro(params);
        break;

      case 10004:
        if(tickCount < 4) {
          GameConfig.drawFrame(tickCount / 2 % GameConfig.frameCount, posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          actionButtonOne.drawFrame(bullet.frame / 2 % actionButtonOne.frameCount, bullet.bulletX, bullet.bulletY, facing, 33, params);
        }

        break;

      case 10006:
      case 10011:
        for(int i = 0; i < burstSpawner.size(); i++) {
          HomingShot shot = (HomingShot)burstSpawner.get(i);
          // The same frame is drawn four times with transforms 0, 2, 1 and 3, each with its own
          // anchor. phase / 3 % 2 alternates between frame kind and kind + 1 every 3 ticks.
          GameConfig.drawFrame(shot.kind + shot.phase / 3 % 2, shot.shotX, shot.shotY, 0, 40, params);
          GameConfig.drawFrame(shot.kind + shot.phase / 3 % 2, shot.shotX, shot.shotY, 2, 36, params);
          GameConfig.drawFrame(shot.kind + shot.phase / 3 % 2, shot.shotX, shot.shotY, 1, 24, params);
          GameConfig.drawFrame(shot.kind + shot.phase / 3 % 2, shot.shotX, shot.shotY, 3, 0, params);
        }
        break;

      case 10007:
        for(int i = 0; i < burstSpawner.size(); i++) {
          HomingShot shot = (HomingShot)burstSpawner.get(i);
          actionButtonOne.drawFrame(shot.phase / 2 % actionButtonOne.frameCount, shot.shotX, shot.shotY, facing, 33, params);
          GameConfig.drawFrame(shot.phase / 2 % GameConfig.frameCount, shot.shotX, shot.shotY, facing, 3, params);
        }
        break;

      case 10008:
        for(int i = 0; i < sideSpawner.size(); i++) {
          final Bullet bullet = (Bullet)sideSpawner.get(i);
          actionButtonOne.drawFrame(bullet.kind, bullet.bulletX, bullet.bulletY, facing, 3, params);
        }

        break;

      case 10010:
      case 10013:
        // Driven by gameState.frameCounter, not this actor's tickCount. attackStyle must be
        // non-zero.
        actionButtonOne.drawFrame(gameState.frameCounter / attackStyle % actionButtonOne.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2, facing, 3, params);
        break;

      case 10012:
        if(tickCount <= duration) {
          actionButtonOne.drawFrame(1, anchorX / 1000, anchorY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Bullet bullet = (Bullet)projectileSpawner.get(i);
          // Each bullet carries its own sprite, so bullets in one list can look different.
          bullet.sprite.drawFrame(bullet.frame / 2, bullet.bulletX, bullet.bulletY, facing, 3, params);
        }

        break;

      case 10015:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          // x follows selfEntity, and the bullet supplies only a y offset from it.
          actionButtonOne.drawFrame(bullet.kind, selfEntity.posX, selfEntity.posY + bullet.bulletY, facing, 33, params);
        }

        break;

      case 10017:
        // Same as 10010, but anchored a quarter body height up instead of half.
        actionButtonOne.drawFrame(gameState.frameCounter / attackStyle % actionButtonOne.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 4, facing, 3, params);
        break;

      case 10018:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Bullet bullet = (Bullet)projectileSpawner.get(i);
          actionButtonOne.drawFrame(bullet.kind, bullet.bulletX, bullet.bulletY, facing, 33, params);
        }

        break;

      case 10020:
      case 10021:
      case 10022:
      case 10026:
        actionButtonOne.drawFrame(gameState.frameCounter / attackStyle % actionButtonOne.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2, facing, 3, params);
        break;

      case 10024:
        actionButtonOne.drawFrame(gameState.frameCounter / attackStyle % actionButtonOne.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2, facing, 3, params);
        for(int i = 0; i < burstSpawner.size(); i++) {
          HomingShot shot = (HomingShot)burstSpawner.get(i);
          // Same four-copy pattern as forms 10006 and 10011, drawn on top of the follower sprite.
          GameConfig.drawFrame(shot.kind + shot.phase / 3 % 2, shot.shotX, shot.shotY, 0, 40, params);
          GameConfig.drawFrame(shot.kind + shot.phase / 3 % 2, shot.shotX, shot.shotY, 2, 36, params);
          GameConfig.drawFrame(shot.kind + shot.phase / 3 % 2, shot.shotX, shot.shotY, 1, 24, params);
          GameConfig.drawFrame(shot.kind + shot.phase / 3 % 2, shot.shotX, shot.shotY, 3, 0, params);
        }
        break;

      case 10025:
        actionButtonOne.drawFrame(tickCount / 2 % actionButtonOne.frameCount, posX, posY, facing, 3, params);
        break;

      default:
        break;
    }
  }
}
