/*
 * Chat channel state: its title, two shortened forms of it, its wrapped lines as coloured
 * StringTags, and for kind 0 a TextInput for replies. addMessage and addReply wrap text to
 * Game.audio's width and append the lines. They then recompute how far the lines overflow the
 * visible area and scroll Game.audio when this channel is the one shown. addReply also sends the
 * channel title and the reply through ServerSender. In the help, system and guide channels colours
 * alternate per message; elsewhere they mark the session's own name.
 */
package game;

import game.com.dorverio.onepiece.Fonts;
import com.dorverio.onepiece2.ObjectList;
import game.com.dorverio.onepiece.TextInput;

/**
 * Holds word-wrapped message lines and an optional reply field.
 */
public final class SpeechBubble {
   public String text;
   public String shortText;
   public String mediumText;
   public byte colorIndex = -1;
   public boolean dismissed = false;
   public TextInput field;
   public ObjectList lines = new ObjectList();
   private byte kind = 0;
   private int lineTop = 0;
   private int wrapCounter = 0;
   private byte isHelp = 0;
   public HealthBar textBox = new HealthBar();

   public SpeechBubble(String msg, byte kind) {
      this.text = msg;
      this.kind = kind;
      this.shortText = msg;
      // Titles of five or more characters keep their first five. mediumText keeps nine characters
      // plus "..." once the title reaches ten, so a 12-character title becomes 9 characters and an
      // ellipsis.
      if(msg.length() >= 5) {
         this.shortText = msg.substring(0, 5);
      }

      this.mediumText = msg;
      if(msg.length() >= 10) {
         this.mediumText = new StringBuffer(String.valueOf(msg.substring(0, 9))).append("...").toString();
      }

      // Only kind 0 gets a reply field, placed at the bottom of Game.audio. Kind 2 replaces text
      // with the private-channel string, but shortText and mediumText still come from msg.
      if(this.kind == 0) {
         this.field = new TextInput(Game.audio.left, Game.audio.top + Game.audio.height - TextInput.height() - Game.audio.margin / 2, Game.audio.width);
      } else if(this.kind == 2) {
         this.text = Strings.privateChannelText;
      }

      // isHelp is 1 only when msg exactly equals the help, system or guide channel text.
      if(msg.compareTo(Strings.helpChannelText) != 0 && msg.compareTo(Strings.systemChannelText) != 0 && msg.compareTo(Strings.guideChannelText) != 0) {
         this.isHelp = 0;
      } else {
         this.isHelp = 1;
      }

      this.textBox.setBounds(Game.audio.left + Game.audio.width + (Game.audio.margin << 1), Game.audio.top, Game.audio.height, -7967666);
   }

   public final void addMessage(String msg, String sender) {
      if(msg.length() > 0) {
         String[] wrapped;
         // pickColor runs once per message, so all wrapped lines of one message share a colour.
         StringTag[] tags = makeElements(wrapped = Fonts.chat.wrap(msg, Game.audio.width), this.pickColor(sender));
         if(tags != null) {
            for(int i = 0; i < tags.length; ++i) {
               this.lines.add(tags[i]);
            }
         }

         this.layoutLines();
         // Scrolls by the number of new lines, but only when content already overflows and this
         // channel is on screen in Game.audio.
         if(this.lineTop > 0 && Game.activeScreen == Game.audio && Game.audio.activeChannel != null && Game.audio.activeChannel == this) {
            Game.audio.scrollLines(wrapped.length, (byte)1);
         }

         // A message arriving while another channel is active sets dismissed and a random
         // colorIndex from 1..11 range via MathUtil.randomRange. Messages on the system channel
         // are excluded.
         if(Game.audio.activeChannel != null && Game.audio.activeChannel != this && this.text.compareTo(Strings.systemChannelText) != 0) {
            this.dismissed = true;
            this.colorIndex = (byte)MathUtil.randomRange(1, 11);
         }
      }

   }

   public final void addReply(String sender) {
      String reply = "";
      if(this.field != null) {
         reply = this.field.getText();
      }

      // An empty field sends nothing, but the field is cleared either way.
      if(reply.length() > 0) {
         String[] wrapped;
         // The locally shown line is prefixed with the session name, while only the title and the
         // raw reply are sent.
         StringTag[] tags = makeElements(wrapped = Fonts.chat.wrap(new StringBuffer(String.valueOf(BattleScene.session.name)).append(": ").append(reply).toString(), Game.audio.width), this.pickColor(sender));
         if(tags != null) {
            for(int i = 0; i < tags.length; ++i) {
               this.lines.add(tags[i]);
            }
         }

         this.layoutLines();
         if(Game.activeScreen == Game.audio && Game.audio.activeChannel != null && Game.audio.activeChannel == this) {
            Game.audio.scrollLines(wrapped.length, (byte)1);
         }

         ServerSender.getInstance().sendTwoStrings(this.text, reply);
      }

      if(this.field != null) {
         this.field.setText("");
      }

   }

   private void layoutLines() {
      // lineTop is how far the lines' total height exceeds the visible height; for kind 0 that
      // height loses the input field plus 2. For example, 20 lines of 12 in a 200-high view with a
      // 20-high field give 240 - 178 = 62. Negative results become 0.
      this.lineTop = this.lines.size() * Game.lineHeight - (Game.audio.height - (this.kind == 0?TextInput.height() + 2:0));
      if(this.lineTop < 0) {
         this.lineTop = 0;
      }

   }

   private static StringTag[] makeElements(String[] texts, byte color) {
      // A null or empty wrap result gives null, which both callers skip.
      if(texts != null && texts.length != 0) {
         StringTag[] tags = new StringTag[texts.length];

         for(int i = 0; i < texts.length; ++i) {
            tags[i] = new StringTag(texts[i], color);
         }

         return tags;
      } else {
         return null;
      }
   }

   private byte pickColor(String sender) {
      int color;
      if(this.isHelp == 1) {
         // In those channels, colours alternate 0 and 5 per message regardless of sender.
         color = this.wrapCounter % 2 == 0?0:5;
         ++this.wrapCounter;
      } else if(sender.compareTo(BattleScene.session.name) == 0) {
         color = 5;
      } else {
         color = 0;
      }

      return (byte)color;
   }
}
