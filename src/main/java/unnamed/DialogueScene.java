/*
 * Runs the scripted story scenes of a stage. onStagePhase maps a stage id and stage phase to an
 * index into a table of speaker and line pairs, then starts that scene. update advances the text
 * on a key press or tap, then runs the current scene's own step machine, driven by phase and
 * timer. paint draws the dialogue box and, for one scene, an extra animation. A scene ends by
 * clearing visible, which the host can read through isVisible. Several scenes reach into the
 * host's player, stage and camera to stage fights, unlock weapons or tear the stage down.
 */
package unnamed;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;

public final class DialogueScene {
   private GameplayScreen host;
   /**
    * Index into dialogues of the current scene. It stays -1 until a scene is selected, and
    * getSceneType then returns 0 through its default branch.
    */
   private byte sceneIndex = -1;
   /**
    * Set only by startScene or startSceneWithoutText. Each scene's own step logic clears it when
    * the scene is over.
    */
   private boolean visible = false;
   /**
    * True from the start of a scene until its last text entry is dismissed in update. Scenes
    * started without text keep it true, so their step logic never tests it.
    */
   private boolean waiting = false;
   /**
    * Counts speaker and line pairs rather than array slots.
    */
   private byte entryIndex = 0;
   private String[] wrappedLines;
   /**
    * Index of the first wrapped line on the current page. Each advance moves it forward by
    * linesPerPage.
    */
   private byte scrollPos;
   private String speakerName;
   /**
    * Number of speaker and line pairs in the current scene, which is half the length of its array.
    */
   private byte entryCount;
   /**
    * With one line per page, each advance shows the next wrapped line of the current entry.
    */
   private byte linesPerPage = 1;
   /**
    * Widths of a wide ideograph and of a digit, measured once from the shared font and passed to
    * wrapText together with wrapWidth.
    */
   private short cjkCharWidth = (short)GameScreen.font.charWidth('全');
   private short digitCharWidth = (short)GameScreen.font.charWidth('8');
   /**
    * Box height in pixels. It also fixes the box top, screenHeight minus 10 minus this value,
    * which paint and the pointer test in update both use.
    */
   private short boxHeight = 75;
   private short boxWidth = (short)GameScreen.screenWidth;
   /**
    * Text is drawn from x = 5 inside a box as wide as the screen, so subtracting 10 leaves a
    * 5-pixel margin on each side.
    */
   private short wrapWidth = (short)(GameScreen.screenWidth - 10);
   /**
    * Used only by scene 19. Loaded when stage 170 starts that scene and set back to null when its
    * countdown ends.
    */
   private AnimatedSprite effect = null;
   /**
    * Current step of the scene's state machine; selectScene resets it to 0.
    */
   private byte phase = 0;
   /**
    * Countdown in update calls, which each step tests with timer < 0. After timer = 14 the value
    * runs 14 down to -1 over 15 decrements, so the step acts on the 16th call.
    */
   private byte timer = 0;
   /**
    * Separates scenes that show the box from scenes that only animate. paint draws the box, and
    * update accepts advance input, only while this is true.
    */
   private boolean showingText = false;
   // Each scene is a flat list of speaker / line pairs.
   private String[][] dialogues = new String[][]{
      {
         "约翰 ", "安德鲁，报告你的位置。", "安德鲁", "安全着地，现在在希尔大厦旁一幢小楼的天台！放心吧，我会救出你的女儿，别忘…", "？？？", "@#$%^&*(&！！！！！！！！！！！！！！"
      },
      {"安德鲁 ", "该死！这他妈是什么东西！"},
      new String[0],
      {"安德鲁", "啊……（坠落声）"},
      {
         "约翰 ",
         "安德鲁，安德鲁！",
         "安德鲁",
         "唔……好痛啊……糟了，刚从楼上掉下来，背包里的枪都丢了，只剩下一把刀。",
         "约翰",
         "一直往前走，到希尔大厦1楼的警卫室里，伊莎贝拉在电话里告诉我她有枪。小心！",
         "约翰",
         "还有一件非常重要的事情，你会收集到红色、蓝色和黄色的魂，黄色的可以恢复你的生命，蓝色的可以补充你的能力，而红色的可以帮助你升级武器和领悟到新的技能，别忘了升级！好了，路上小心！"
      },
      {"安德鲁", "是伊莎贝拉吗？", "伊莎贝拉", "是的！谢天谢地，终于有人来救我了。可是我受伤感染了，也许我也会变成怪物……", "安德鲁", "放心吧，我会救你的！只是我需要找到抗病毒血清。", "伊莎贝拉", "在10楼的实验室里就有，但是那里好像有很恐怖的变异怪兽。", "安德鲁", "只要有枪就行。你有的，对吗？", "伊莎贝拉", "有一把散弹枪，可惜它坏了......5楼还有一个警卫室，你去看看吧，那里可能会有子弹，只是我实在冲不出去……"},
      {"？？", "救命！救命！"},
      {
         "查理",
         "谢谢你救了我！我叫查理，是这座楼的修理工。",
         "安德鲁",
         "你好，我叫安德鲁。跟着我吧，我会保护你的。",
         "安德鲁",
         "太好了，这里不但有子弹，还有一把冲锋枪！"
      },
      {"安德鲁", "现在终于有枪了，必须赶紧去实验室取血清。"},
      {"安德鲁", "伊莎贝拉没说错，果然有恐怖的变异怪兽。正好让我活动活动筋骨！"},
      {"安德鲁", "我越来越觉得生化病毒的可怕之处了，人类真的能战胜它们吗？不想太多，先拿了血清回去救伊莎贝拉吧！"},
      {"安德鲁", "来，伊莎贝拉，快注射这些血清！", "查理", "看起来她应该没事了，不过怎么才能逃出这个鬼地方？", "安德鲁", "到天台去，约翰会安排直升飞机接我们。是他派我来救他女儿的。", "伊莎贝拉", "那我们现在就去救她！", "安德鲁", "你被怪物吓傻了吗？他女儿不就是你吗？", "伊莎贝拉", "我？当然不是。我只是拼命拨打求助电话之后才等到你的救援的。", "安德鲁", "奇怪，怎么会呢？那……", "查理", "算了算了，先别扯这些，逃命要紧。不过电梯不能用了，而楼梯附近有大量丧尸聚集，非常危险。", "安德鲁", "没有其他办法了吗？", "查理", "有一个备用电梯。只是钥匙在保管员身上，而他自己也变成了丧尸，我看到他跑进了街边的下水道。"},
      {"安德鲁", "难怪查理注意到了他，长的这么有个性！"},
      {"安德鲁", "好了，拿到钥匙了！赶紧回去找他们吧！"},
      {"安德鲁", "拿到电梯钥匙了，我们现在可以去天台了吧？", "查理", "忘了告诉你了，备用电梯不能直接到达顶层，只能到45层，然后还得爬5层楼梯。", "安德鲁", "……", "伊莎贝拉", "……"},
      new String[0],
      {"查理", "啊！这是什么！！", "伊莎贝拉", "哦天哪！太可怕了！", "安德鲁", "别怕，我来！"},
      {"查理", "好痛……刚才我想帮你偷袭它，谁料到它爪子一挥把我给抓伤了……", "安德鲁", "糟了，伤口开始发黑了，不会是感染了吧！", "伊莎贝拉", "刚才我用的血清还有剩余，给他注射吧！", "安德鲁", "不行的，这种血清只能治疗普通丧尸造成的感染。我还是问问约翰吧，他对这些很熟悉。", "安德鲁", "安德鲁呼叫约翰！安德鲁呼叫约翰！听到请回答。", "约翰", "发生什么事情了吗？", "安德鲁", "我们刚才遇到了另一个幸存者，他被一只变异后的怪物抓伤了，普通的抗病毒血清估计没用，你有办法吗？", "约翰", "我只知道城里的另一个实验室有加强型抗病毒血清，穿过街道和地铁站，会到达那个实验室。"},
      {"安德鲁", "这个应该就是约翰说的加强型血清了！我得赶紧回去救查理……"},
      {"安德鲁", "来，查理，试试这个！我来给你注射。", "查理", "啊~~~~！啊~~~~~~~~！啊~~~~~~~~~~！！！", "安德鲁", "查理，查理！约翰，查理他怎么了？", "约翰", "啊哈哈哈哈！我的研究成功了？那你们马上就能看到我的杰作“强化型暴君病毒”，你们感受到它的威力了吗？现在你们都得死！"},
      {"安德鲁", "原来是你！这一切都是你做的！人渣！", "约翰", "已经太晚了！谢谢你帮我做的一切！安德鲁，作为谢礼，你将是第一个被“暴君”杀掉的人，你应该感到无比的荣幸！", "约翰", "够了，已经说的太多了！现在，查理，我的孩子，你表演的时候到了，杀了他们，让我看看你有多完美！"},
      {"安德鲁", "呼……呼…呼……呼…！看到了吗！约翰，我赢了！", "约翰", "的确是你赢了，但这毫无意义！你能杀死一个“查理”，那两个“查理”、一群“查理”你能对付的了吗？", "约翰", "我将要把“强化型暴君病毒”部署到全球，那到时候这个世界将会是我的囊中之物，哈哈哈哈哈哈哈！", "安德鲁", "我不会让你得逞的！", "约翰", "哦，是吗？我很期待呀！不过你还是先想想怎么离开那里吧！再见了，安德鲁，希望你能成功！哈哈哈哈哈！"},
      {"安德鲁", "约翰,我已经到大楼门口了，这里非常危险，我希望你女儿还活着。", "约翰", "总之先进去看看吧。"}
   };

   public DialogueScene(GameplayScreen host) {
      this.host = host;
   }

   /**
    * Starts the scene tied to a stage id and stage phase; any combination not listed leaves the
    * current scene as it is. Scenes 2 and 15 hold empty arrays, so they are started with
    * startSceneWithoutText instead of startScene.
    */
   public final void onStagePhase(int stageId, byte stagePhase) {
      switch(stageId) {
      case 0:
         if (stagePhase == 0) {
            this.selectScene(0);
            this.startScene();
            return;
         }
         break;
      case 2:
         if (stagePhase == 0) {
            this.selectScene(2);
            this.startSceneWithoutText();
            // Scene 2 has no text. The player gets mode 6 and a skill cooldown of 14, then fires
            // an attack chosen by the current weapon. Weapons 0 to 2 set timer to 28; any other
            // weapon leaves timer as it was.
            this.host.player.m_Mode = 6;
            this.host.player.skillCooldown = 14;
            this.host.player.startBarrage(2);
            switch(this.host.player.stats.getCurrentWeapon()) {
            case 0:
               this.host.player.startBarrage(42);
               this.timer = 28;
               break;
            case 1:
               this.host.player.useSpinAttack();
               this.timer = 28;
               break;
            case 2:
               this.host.player.startSpecialAttack(42);
               this.timer = 28;
            }

            // Takes the boss as the stage's first actor. The cast requires that slot to hold an
            // EnemyBoss, and update's scene 2 branch relies on the same slot.
            EnemyBoss boss = (EnemyBoss)this.host.stage.getActors().elementAt(0);
            boss.refreshAnimation();
            return;
         }
         break;
      case 3:
         if (stagePhase == 0) {
            this.selectScene(4);
            this.startScene();
            return;
         }
         break;
      case 22:
         if (stagePhase == 2) {
            this.selectScene(22);
            this.startScene();
            return;
         }
         break;
      case 23:
         if (stagePhase == 0) {
            this.selectScene(5);
            this.startScene();
            return;
         }
         break;
      case 43:
         if (stagePhase == 0) {
            this.selectScene(6);
            this.startScene();
            return;
         }

         if (stagePhase == 2) {
            this.selectScene(7);
            this.startScene();
            return;
         }
         break;
      case 44:
         if (stagePhase == 0) {
            this.selectScene(8);
            this.startScene();
            return;
         }
         break;
      case 68:
         if (stagePhase == 0) {
            this.selectScene(9);
            this.startScene();
            return;
         }

         if (stagePhase == 2) {
            this.selectScene(10);
            this.startScene();
            return;
         }
         break;
      case 69:
         if (stagePhase == 0) {
            this.selectScene(11);
            this.startScene();
            return;
         }
         break;
      case 98:
         if (stagePhase == 0) {
            this.selectScene(12);
            this.startScene();
            return;
         }

         if (stagePhase == 2) {
            this.selectScene(13);
            this.startScene();
            return;
         }
         break;
      case 99:
         if (stagePhase == 0) {
            this.selectScene(14);
            this.startScene();
            return;
         }

         if (stagePhase == 2) {
            this.selectScene(15);
            this.startSceneWithoutText();
            return;
         }
         break;
      case 129:
         if (stagePhase == 0) {
            this.selectScene(16);
            this.startScene();
            return;
         }
         break;
      case 130:
         if (stagePhase == 0) {
            this.selectScene(17);
            this.startScene();
            return;
         }
         break;
      case 169:
         if (stagePhase == 0) {
            this.selectScene(18);
            this.startScene();
            return;
         }
         break;
      case 170:
         if (stagePhase == 0) {
            this.selectScene(19);
            this.startScene();
            // Stage 170 plays an animation alongside scene 19's text. It is advanced once before
            // the first update, and timer 90 sets how long update's phase 0 lets it run.
            this.effect = AnimatedSprite.load(null, "BOSS bianshen.pak", true, 1);
            this.effect.advance(0, 1);
            this.timer = 90;
            return;
         }
         break;
      case 171:
         if (stagePhase == 2) {
            this.selectScene(21);
            this.startScene();
            return;
         }
      }

   }

   private void loadLine() {
      // Pairs are stored flat, so entry n uses slots 2n and 2n+1. For entryIndex 2, the speaker is
      // slot 4 and the text is slot 5, which wrapText splits using wrapWidth and the two measured
      // widths.
      this.speakerName = this.dialogues[this.sceneIndex][this.entryIndex << 1];
      this.wrappedLines = DrawUtil.wrapText(this.dialogues[this.sceneIndex][(this.entryIndex << 1) + 1], this.wrapWidth, this.cjkCharWidth, this.digitCharWidth);
   }

   /**
    * First handles text advance, then runs one step of the current scene. Some steps return before
    * the timer changes; others fall through to a shared decrement.
    */
   public final void update() {
      // Advances on either of two key codes, or when the pointer lies inside the box. This
      // rectangle must stay the same as the one paint draws; both are derived from boxWidth and
      // boxHeight.
      if (this.showingText && (GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || Collision.contains(0, GameScreen.screenHeight - 10 - this.boxHeight, this.boxWidth, this.boxHeight, GameScreen.getPointerX(), GameScreen.getPointerY()))) {
         this.scrollPos = (byte)(this.scrollPos + this.linesPerPage);
         // The entry is done once the page passes the last wrapped line. With three wrapped lines
         // and one line per page, scrollPos goes 0, 1, 2, and the fourth advance (3 > 2) moves on.
         if (this.scrollPos > this.wrappedLines.length - 1) {
            this.scrollPos = 0;
            if (this.entryIndex < this.entryCount - 1) {
               ++this.entryIndex;
               this.loadLine();
            } else {
               // After the last entry the text state is cleared and waiting drops, which is what
               // the scene steps below wait for. visible stays set until a step clears it.
               this.entryIndex = 0;
               this.showingText = false;
               this.waiting = false;
               this.scrollPos = 0;
               this.wrappedLines = null;
               this.speakerName = null;
               this.entryCount = 0;
            }
         }
      }

      switch(this.sceneIndex) {
      case 0:
         switch(this.phase) {
         case 0:
            if (!this.waiting) {
               ++this.phase;
               // Scene 0's text leads into a shake. When the timer runs out, scene 1's text
               // follows in the same visible dialogue, and selectScene starts scene 1 at its own
               // step 0.
               GameScreen.startShake(14, 10);
               this.timer = 14;
            }
            break;
         case 1:
            if (this.timer < 0) {
               this.selectScene(1);
               this.startScene();
               return;
            }

            --this.timer;
         }

         return;
      case 1:
         switch(this.phase) {
         case 0:
            if (!this.waiting) {
               ++this.phase;
               this.timer = 28;
               // After scene 1's text, the camera follows the first actor until the timer runs
               // out, then returns to the player as the scene ends.
               this.host.stage.map.setTarget((SpriteEntity)this.host.stage.getActors().elementAt(0));
            }
            break;
         case 1:
            if (this.timer < 0) {
               this.visible = false;
               this.host.stage.map.setTarget(this.host.player);
               return;
            }

            --this.timer;
         }

         return;
      case 2:
         // Scene 2 steps the boss through modes 0, 5, 1 and 2 while the player and boss animate.
         // It ends by starting scene 3's text and hiding the stage.
         EnemyBoss boss = (EnemyBoss)this.host.stage.getActors().elementAt(0);
         switch(this.phase) {
         case 0:
            // Step 0 waits out the attack set up in onStagePhase, then returns the player to mode
            // 0.
            if (this.timer < 0) {
               ++this.phase;
               this.host.player.m_Mode = 0;
               this.timer = 2;
            } else {
               --this.timer;
            }

            this.host.player.advanceInDialogue();
            boss.m_Mode = 0;
            boss.refreshAnimation();
            boss.advanceInDialogue();
            return;
         case 1:
            if (this.timer < 0) {
               ++this.phase;
               this.timer = 36;
               GameScreen.startShake(14, 10);
               return;
            }

            --this.timer;
            this.host.player.advanceInDialogue();
            return;
         case 2:
            if (this.timer < 0) {
               ++this.phase;
               this.timer = 14;
               boss.refreshAnimation();
               return;
            }

            boss.m_Mode = 5;
            --this.timer;
            boss.advanceInDialogue();
            // The shake fires when timer is a multiple of 3. After timer = 36 this happens at 33,
            // 30 and so on down to 0, giving 12 shakes; -1 % 3 is -1 in Java, so the last tick
            // does not shake.
            if (this.timer % 3 == 0) {
               GameScreen.startShake(3, 10);
            }

            this.host.player.advanceInDialogue();
            return;
         case 3:
            if (this.timer < 0) {
               ++this.phase;
               this.timer = 14;
               return;
            }

            boss.m_Mode = 1;
            boss.advanceInDialogue();
            --this.timer;
            if (this.timer % 3 == 0) {
               GameScreen.startShake(3, 10);
            }
            return;
         case 4:
            if (this.timer < 0) {
               ++this.phase;
               this.timer = 14;
               return;
            }

            boss.m_Mode = 2;
            boss.advanceInDialogue();
            // Steps 4 and 5 break instead of returning, so both use the shared decrement after the
            // switch. Step 5 only waits out its 14 ticks, then hands over to scene 3.
            break;
         case 5:
            if (this.timer < 0) {
               this.selectScene(3);
               this.startScene();
               this.host.stage.visible = false;
               return;
            }
            break;
         default:
            return;
         }

         --this.timer;
         return;
      case 3:
         if (this.waiting) {
            return;
         } else {
            this.visible = false;
            return;
         }
      case 4:
      case 5:
      case 6:
      case 8:
      case 9:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 20:
      // Text-only scenes, and any index without its own case, close as soon as the last entry is
      // dismissed.
      default:
         if (!this.waiting) {
            this.visible = false;
         }
         break;
      case 7:
         switch(this.phase) {
         case 0:
            if (!this.waiting) {
               this.host.showMessage(new String[]{"", "获得散弹枪弹药冲锋枪,散弹枪"}, 16777215, (byte)0);
               // After the text, a message is shown and unlockedWeapons is set to 3. The scene
               // closes once the 28-tick timer passes below zero.
               this.host.player.stats.unlockedWeapons = 3;
               ++this.phase;
               this.timer = 28;
            }
            break;
         case 1:
            if (this.timer < 0) {
               this.visible = false;
               return;
            }

            --this.timer;
         }

         return;
      case 10:
         switch(this.phase) {
         case 0:
            if (!this.waiting) {
               this.host.showMessage(new String[]{"获得\"抗病毒血清\""}, 16777215, (byte)0);
               ++this.phase;
               this.timer = 28;
            }
            break;
         case 1:
            if (this.timer < 0) {
               this.visible = false;
               return;
            }

            --this.timer;
         }

         return;
      case 15:
         switch(this.phase) {
         case 0:
            // Scene 15 has no text, so its message appears on the first update without waiting.
            this.host.showMessage(new String[]{"", "众人通过电梯向上，来到天台。"}, 16777215, (byte)0);
            ++this.phase;
            this.timer = 28;
            break;
         case 1:
            if (this.timer < 0) {
               this.visible = false;
               return;
            }

            --this.timer;
         }

         return;
      case 18:
         switch(this.phase) {
         case 0:
            if (!this.waiting) {
               this.host.showMessage(new String[]{"获得\"加强型血清\""}, 16777215, (byte)0);
               ++this.phase;
               // With timer 1, the following updates see 1, then 0, and on the third one -1, which
               // closes the scene.
               this.timer = 1;
            }
            break;
         case 1:
            if (this.timer < 0) {
               this.visible = false;
               return;
            }

            --this.timer;
         }

         return;
      case 19:
         switch(this.phase) {
         case 0:
            // This step runs while the text is still up. The effect plays and shakes on every
            // fourth tick for 90 ticks; then it is dropped, spawnByKey(171) is called and the
            // first boss stops running.
            if (this.timer < 0) {
               this.effect = null;
               ++this.phase;
               this.timer = 28;
               this.host.stage.spawnByKey(171);
               this.host.stage.getBoss(0).m_IsRunning = false;
               this.host.stage.getBoss(0).advanceInDialogue();
               return;
            }

            --this.timer;
            this.effect.advance(0, 1);
            if (this.timer % 4 == 0) {
               GameScreen.startShake(4, 10);
            }
            break;
         case 1:
            this.host.stage.getBoss(0).advanceInDialogue();
            // The boss keeps animating while the text continues. Only after the text is dismissed
            // does the 28-tick wait begin; it ends with the stage disposed, pak 9 unloaded and the
            // scene hidden.
            if (!this.waiting) {
               if (this.timer < 0) {
                  this.host.stage.dispose();
                  StageController.unloadPak((byte)9);
                  this.visible = false;
                  return;
               }

               --this.timer;
            }
         }

         return;
      case 21:
         switch(this.phase) {
         case 0:
            if (!this.waiting) {
               this.host.showMessage(new String[]{"嗞~~~~~嗞~~~~~~~"}, 16777215, (byte)0);
               ++this.phase;
               this.timer = 28;
            }
            break;
         case 1:
            if (this.timer < 0) {
               this.visible = false;
               return;
            }

            --this.timer;
         }

         return;
      }
   }

   /**
    * Only sets the scene and resets phase. The caller must follow with startScene or
    * startSceneWithoutText, and sets timer itself where a step needs it.
    */
   private void selectScene(int scene) {
      this.phase = 0;
      this.sceneIndex = (byte)scene;
   }

   /**
    * Needs at least one pair, since loadLine reads slots 0 and 1 at once. scrollPos is reset after
    * loading, so the new entry starts from its first wrapped line.
    */
   private void startScene() {
      this.waiting = true;
      this.visible = true;
      this.showingText = true;
      // Integer division means an array of odd length would drop its last string.
      this.entryCount = (byte)(this.dialogues[this.sceneIndex].length / 2);
      this.loadLine();
      this.scrollPos = 0;
   }

   private void startSceneWithoutText() {
      this.waiting = true;
      this.visible = true;
      this.showingText = false;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   /**
    * Draws nothing while hidden. The effect is drawn before the box, so the box covers it where
    * they overlap.
    */
   public final void paint(Graphics graphics) {
      if (this.visible) {
         if (this.sceneIndex == 19 && this.effect != null) {
            this.effect.paint(graphics, 0, 175, 245);
         }

         if (this.showingText) {
            graphics.setFont(GameScreen.font);
            // The box sits 10 pixels above the bottom edge. The speaker name fills its first row,
            // and wrapped lines start one font height below it.
            DrawUtil.drawFramedRect(graphics, 0, GameScreen.screenHeight - 10 - this.boxHeight, this.boxWidth, this.boxHeight, 2909022, 2, 4076338);
            DrawUtil.drawColoredString(graphics, this.speakerName + "：", 5, GameScreen.screenHeight - 10 - this.boxHeight + 3, Graphics.TOP | Graphics.LEFT, 16777215);
            int lineHeight = GameScreen.font.getHeight();

            // The bounds check covers a last page that has fewer lines than linesPerPage.
            for(int line = 0; line < this.linesPerPage; ++line) {
               int index;
               if ((index = this.scrollPos + line) < this.wrappedLines.length) {
                  DrawUtil.drawColoredString(graphics, this.wrappedLines[index], 5, GameScreen.screenHeight - 10 - this.boxHeight + 3 + lineHeight * (line + 1), Graphics.TOP | Graphics.LEFT, 16777215);
               }
            }

         }
      }
   }

   /**
    * Returns 1 for scenes 1 and 19, 2 for scene 3, 3 for scene 21, and 0 for every other index,
    * including -1 before any scene is chosen.
    */
   public final byte getSceneType() {
      byte type = 0;
      switch(this.sceneIndex) {
      case 1:
      case 19:
         type = 1;
         break;
      case 2:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 20:
      default:
         break;
      case 3:
         type = 2;
         break;
      case 21:
         type = 3;
      }

      return type;
   }
}
