/*
 * Runs one game-server connection per thread and carries the client's whole message flow over it.
 * run opens the stream and, for a logged-in user, sends the auth bytes and takes over
 * AppMain.socket from the previous socket. It then loops over 15-byte-header packets: it drops
 * already-seen sequences, prunes acknowledged entries from the shared AppMain.sentPackets queue,
 * resends deferred ones and passes each new body to the Packet2 handler chosen by its type.
 * Outgoing messages go through the send helpers, which build bytes with GuildData under
 * AppMain.sendLock and hand them to sendPacket for queueing and writing. Old sockets are closed
 * either at once or once the server acknowledges past a queued id.
 */
package vn.com.garvador.bigone;

import app.album.GuildData;
import app.album.ImageCache;
import app.album.Packet;
import app.album.Packet2;
import app.album.PacketReader;
import app.album.Progress;
import app.album.Static;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class GameSocket implements Runnable {
   /**
    * The connection and its two streams are opened by run, and each is set back to null only when
    * closeOrQueue(-1) closes it without error.
    */
   private StreamConnection connection;
   private InputStream input;
   private OutputStream output;
   /**
    * Checked by run before each packet; disconnect, closeOrQueue(-1), a slow connect and the 4124
    * handler clear it, and run's IOException handler retries only while it is still true.
    */
   public boolean connected = false;
   private boolean stopped = false;
   public short sequence;
   /**
    * Shared by all sockets: reconnect increments it and run retries only while it is below 3. Any
    * packet other than types 4154 and 4156, as well as clears and clearPending, set it back to 0.
    */
   public static int retryCount;


   public GameSocket() {}

   static {
      Static.regClass(65);
      cinitclone();
   }

   /**
    * Clearing the flag before closing means that if a blocked read in run then fails with an
    * IOException, run sees connected false and does not retry.
    */
   public final void disconnect() {
      this.connected = false;
      this.closeOrQueue(-1);
   }

   public final void run() {
      // Set to 1 only by the IOException handler; finally then reconnects instead of closing this
      // socket.
      int retry = 0;

      try {
         // Reset first so that a failed open leaves null fields, which closeOrQueue then skips.
         this.connected = false;
         this.connection = null;
         this.input = null;
         this.output = null;
         AppMain.connecting = true;
         long timer = System.currentTimeMillis();
         // Mode 3 is Connector.READ_WRITE, and false asks for no timeout exceptions.
         this.connection = (StreamConnection)Connector.open("socket://game.example:23456", 3, false);
         this.output = this.connection.openOutputStream();
         this.input = this.connection.openInputStream();
         this.connected = true;
         // An open that took 40 s or more counts as failed: connected goes false so the read loop
         // never runs, the timeout values are reset, and finally closes this socket.
         if(System.currentTimeMillis() - timer >= 40000L) {
            this.connected = false;
            AppMain.connecting = false;
            AppMain.timeoutMs = 10000;
            AppMain.maxTimeoutMs = 200000;
            AppMain.retryDelayMs = 5000;
         } else if(AppMain.loggedIn) {
            // sendLock is the lock every send helper holds, so AppMain.socket is not swapped while
            // another thread is partway through a send.
            synchronized(AppMain.sendLock) {
               this.output.write(GuildData.buildAuth(AppMain.currentUser.id, AppMain.currentUser.password));
               this.output.flush();
               if(AppMain.socket != null) {
                  // The old socket is not closed here; closeOrQueue queues it as a PendingRequest,
                  // and the read loop closes it once an incoming pId is above that entry's seq.
                  AppMain.socket.closeOrQueue(Progress.nextId);
               }

               AppMain.socket = this;
            }
         } else {
            // Without a logged-in user, numbering starts fresh, and a lastSeq of -1 lets any
            // sequence of 0 or more pass the duplicate check. This branch leaves AppMain.socket as
            // it was.
            Progress.nextId = 0;
            AppMain.lastSeq = -1;
         }

         while(this.connected) {
            // 15-byte header: length, type, kind, acknowledged id, sequence
            byte[] header = new byte[15];
            int headerOffset = 0;

            while(headerOffset < 15) {
               int bytesRead;
               if((bytesRead = this.input.read(header, headerOffset, 15 - headerOffset)) != -1) {
                  headerOffset += bytesRead;
               } else {
                  // The server closed the connection
                  throw new EOFException();
               }
            }

            // Fields are big-endian, and length includes the 15 header bytes, so a length of 20
            // leaves a 5-byte body.
            int length = (header[0] & 255) << 24 | (header[1] & 255) << 16 | (header[2] & 255) << 8 | header[3] & 255;
            short pType = (short) ((header[4] << 8) + header[5]);
            byte pKind = header[6];
            int pId = (header[7] & 255) << 24 | (header[8] & 255) << 16 | (header[9] & 255) << 8 | header[10] & 255;
            int pSeq = (header[11] & 255) << 24 | (header[12] & 255) << 16 | (header[13] & 255) << 8 | header[14] & 255;
            // Types 4154 and 4156 are never treated as duplicates and never raise lastSeq.
            // Example: with lastSeq 10, another type arriving with pSeq 9 is discarded, but a 4156
            // with pSeq 9 is handled.
            if(AppMain.lastSeq >= pSeq && pType != 4156 && pType != 4154) {
               // Already seen: skip the body
               int remaining = length - 15;
               // The body still has to be read off the stream so that the next read starts on a
               // header.
               byte[] skipped = new byte[remaining];
               int skipOffset = 0;

               while(skipOffset < remaining) {
                  long skipRead;
                  if((skipRead = (long)this.input.read(skipped, skipOffset, remaining - skipOffset)) != -1L) {
                     skipOffset = (int)((long)skipOffset + skipRead);
                  } else {
                     throw new EOFException();
                  }
               }
            } else {
               // A 4156 ends the connecting phase only for a logged-in user; until then sendPacket
               // writes nothing.
               if(pType == 4156 && AppMain.loggedIn) {
                  AppMain.connecting = false;
               }

               // Only ordinary packets count as progress: they reset the retry budget and the
               // timeout and become the new duplicate threshold.
               if(pType != 4154 && pType != 4156) {
                  retryCount = 0;
                  AppMain.lastSeq = pSeq;
                  AppMain.timeoutMs = 10000;
               }

               // A pId of -1 carries no acknowledgement, so the queues are left untouched.
               if(pId != -1) {
                  int index = 0;
                  while(index < AppMain.pendingRequests.size()) {
                     PendingRequest request;
                     // The index advances only when nothing was removed, because removeElementAt
                     // shifts the next entry into the current slot.
                     if((request = (PendingRequest)AppMain.pendingRequests.elementAt(index)).seq < pId) {
                        request.owner.closeOrQueue(-1);
                        AppMain.pendingRequests.removeElementAt(index);
                     } else {
                        ++index;
                     }
                  }

                  if(pType != 4154 && pType != 4156) {
                     index = 0;
                     while(index < AppMain.sentPackets.size()) {
                        Packet packet;
                        // A sent packet counts as acknowledged when its id is below pId, or equal
                        // to it with pKind 0. Example: pId 7 with kind 1 removes ids up to 6 and
                        // keeps 7.
                        if((packet = (Packet)AppMain.sentPackets.elementAt(index)).id < pId || packet.id == pId && pKind == 0) {
                           AppMain.sentPackets.removeElementAt(index);
                        } else {
                           ++index;
                        }
                     }
                  }

                  // Resend up to five held-back packets
                  int sent = 0;
                  synchronized(AppMain.sendLock) {
                     // Read under the lock: a send on another thread may drop packets from the queue
                     int queueSize = AppMain.sentPackets.size();
                     for(int j = 0; j < queueSize; ++j) {
                        Packet queued;
                        // Only deferred entries (state 2) are rewritten, and each goes back to
                        // state 0 so that a later acknowledgement does not resend it.
                        if((queued = (Packet)AppMain.sentPackets.elementAt(j)).state == 2) {
                           queued.state = 0;
                           this.output.write(queued.toBytes());
                           this.output.flush();
                        }

                        // sent counts every entry examined, not only rewritten ones, so just the
                        // first five queue entries are checked.
                        ++sent;
                        if(sent >= 5) {
                           break;
                        }
                     }
                  }

                  // After any acknowledgement, the timeouts return to their normal values and the
                  // connecting phase ends.
                  AppMain.retryDelayMs = 20000;
                  AppMain.maxTimeoutMs = 200000;
                  AppMain.connecting = false;
               }

               boolean isCurrent = false;
               // Marks the reply to AppMain.lastPacket so that its waiting state can be cleared
               // after the handler runs.
               if(AppMain.lastPacket.id == pId && pKind == 0) {
                  isCurrent = true;
               }

               ImageCache cache;
               (cache = ImageCache.getInstance()).ensureFreeMemory(length);
               byte[] body = new byte[length - 15];
               int bodyOffset = 0;

               while(bodyOffset < length - 15) {
                  long bodyRead;
                  if((bodyRead = (long)this.input.read(body, bodyOffset, length - 15 - bodyOffset)) != -1L) {
                     bodyOffset = (int)((long)bodyOffset + bodyRead);
                  } else {
                     throw new EOFException();
                  }
               }

               synchronized(AppMain.receiveLock) {
                  boolean found;
                  search: {
                     for(int k = 0; k < AppMain.sentPackets.size(); ++k) {
                        if(((Packet)AppMain.sentPackets.elementAt(k)).id == pId && ((Packet)AppMain.sentPackets.elementAt(k)).state == 1) {
                           found = true;
                           break search;
                        }
                     }

                     found = false;
                  }

                  // The reply is skipped when a queued packet or lastPacket with this id is in
                  // state 1. continue leaves the synchronized block, releasing receiveLock, and
                  // goes on to the next header.
                  boolean handled = found;
                  if(AppMain.lastPacket.id == pId && AppMain.lastPacket.state == 1) {
                     handled = true;
                  }

                  if(handled) {
                     continue;
                  }

                  short type = pType;
                  byte[] data = body;
                  GameSocket socket = this;

                  try {
                     PacketReader reader = new PacketReader(data);
                     // The handler is chosen by the full packet type; types 4154 and 4156 also
                     // receive this socket, and unknown types are ignored.
                     switch(type) {
                        case 4097:
                           Packet2.dispatch(reader);
                           break;
                        case 4098:
                           Packet2.readInitData(reader);
                           break;
                        case 4099:
                           Packet2.readMainMenu(reader);
                           break;
                        case 4100:
                           Packet2.readRoomList(reader);
                           break;
                        case 4101:
                           Packet2.readTableUpdate(reader);
                           break;
                        case 4102:
                           Packet2.readLobbyData(reader);
                           break;
                        case 4104:
                           Packet2.showAcceptInvite(reader);
                           break;
                        case 4105:
                           Packet2.readTableList(reader);
                           break;
                        case 4106:
                           Packet2.onTimeoutTick(reader);
                           break;
                        case 4107:
                           Packet2.onChatMessage(reader);
                           break;
                        case 4108:
                           Packet2.onDataBlock(reader);
                           break;
                        case 4109:
                           Packet2.readGameStart(reader);
                           break;
                        case 4110:
                           Packet2.readUserInfo(reader);
                           break;
                        case 4111:
                           Packet2.readCards(reader);
                           break;
                        case 4112:
                           Packet2.readInfoRecords(reader);
                           break;
                        case 4113:
                           Packet2.readAttributes(reader);
                           break;
                        case 4114:
                           Packet2.readSlotList(reader);
                           break;
                        case 4116:
                           Packet2.showChatMessage(reader);
                           break;
                        case 4118:
                           Packet2.showTimeMessage(reader);
                           break;
                        case 4119:
                           PersonalInfoScreen player;
                           (player = PersonalInfoScreen.getInstance()).profileTop = 0;
                           player.detailTop = 0;
                           AppMain.showScreen(player, 1);
                           break;
                        case 4120:
                           Packet2.readGameResult(reader);
                           break;
                        case 4121:
                           Packet2.readTableInfo(reader);
                           break;
                        case 4122:
                           Packet2.startComputerGame(reader);
                           break;
                        case 4123:
                           RoomFormat.reset();
                           AppMain.showScreen(MainMenuScreen.getInstance(), 2);
                           break;
                        case 4124:
                           // Ends the session. When this socket is AppMain.socket, the loop stops
                           // and finally closes it, since this no longer equals the now-null
                           // AppMain.socket.
                           AppMain.socket.connected = false;
                           AppMain.showScreen(LoginScreen.getInstance(), 0);
                           AppMain.socket = null;
                           break;
                        case 4125:
                           Packet2.showDrawOffer(reader);
                           break;
                        case 4126:
                           Packet2.showVersionDialog(reader);
                           break;
                        case 4127:
                           Packet2.sendInviteSms(reader);
                           break;
                        case 4128:
                           Packet2.readConversations(reader);
                           break;
                        case 4129:
                           Packet2.readChatChannels(reader);
                           break;
                        case 4130:
                           Packet2.showArrivalMessage(reader);
                           break;
                        case 4131:
                           Packet2.readGameStateFull(reader);
                           break;
                        case 4132:
                           Packet2.readTableJoin(reader);
                           break;
                        case 4133:
                           Packet2.readPieceMoves(reader);
                           break;
                        case 4135:
                           Packet2.showRetryRequest(reader);
                           break;
                        case 4136:
                           Packet2.readMatchState(reader);
                           break;
                        case 4137:
                           Packet2.onFriendRemoved(reader);
                           break;
                        case 4138:
                           Packet2.showHelpMenu(reader);
                           break;
                        case 4139:
                           Packet2.handleRetryResponse(reader);
                           break;
                        case 4142:
                           Packet2.readFeedList(reader);
                           break;
                        case 4143:
                           Packet2.handleDataPacket(reader, data);
                           break;
                        case 4144:
                           Packet2.readComments(reader);
                           break;
                        case 4145:
                           Packet2.flushPendingData();
                           break;
                        case 4146:
                           Packet2.readProfile(reader);
                           break;
                        case 4147:
                           Packet2.readHubCounters(reader);
                           break;
                        case 4148:
                           Packet2.readFriendPage(reader);
                           break;
                        case 4149:
                           Packet2.readFriendRequests(reader);
                           break;
                        case 4150:
                           Packet2.readAlbum(reader);
                           break;
                        case 4151:
                           Packet2.readAlbumList(reader);
                           break;
                        case 4152:
                           Packet2.readPhotoList(reader);
                           break;
                        case 4153:
                           Packet2.readPhotoDetail(reader);
                           break;
                        case 4154:
                           Packet2.handleSyncState(socket, reader);
                           break;
                        case 4156:
                           Packet2.handleStateUpdate(socket, reader);
                           break;
                        case 4157:
                           Packet2.onPlayerLeft(reader);
                           break;
                        case 4158:
                           Packet2.showDownloadProgress(reader);
                           break;
                        case 4159:
                           Packet2.readPrompts(reader);
                           break;
                        case 4160:
                           Packet2.readShopRows(reader);
                           break;
                        case 4161:
                           Packet2.readSpecialList(reader);
                           break;
                        case 4162:
                           Packet2.readTurnInfo(reader);
                           break;
                        case 4163:
                           Packet2.sendActivationRequest(reader);
                           break;
                        case 4164:
                           Packet2.readActivities(reader);
                           break;
                        case 4165:
                           Packet2.readGuildForm(reader);
                           break;
                        case 4166:
                           Packet2.readGuildList(reader);
                           break;
                        case 4168:
                           Packet2.readGangPage(reader);
                           break;
                        case 4169:
                           Packet2.readGuildMembers(reader);
                           break;
                        case 4170:
                           Packet2.showRegisterConfirm(reader);
                           break;
                        default:
                           break;
                     }
                  } catch (Exception e) {
                  }

                  try {
                     // The 150 ms pause runs while receiveLock is still held and before the
                     // lastPacket check below.
                     Thread.sleep(150L);
                  } catch (InterruptedException e) {
                  }

                  // Unless the handler has sent the next request meanwhile: its overlay stays up
                  if(isCurrent && AppMain.lastPacket.id == pId) {
                     AppMain.running = false;
                     AppMain.currentScreen.updateSoftKeys();
                     AppMain.repaint();
                  }
               }
            }
         }
      } catch (IOException e) {
         // Only the socket in use reacts, and EOF from the server counts as an IOException. It
         // retries while still connected and with fewer than three retries so far; otherwise it
         // shows the connection message.
         if(this == AppMain.socket) {
            if(this.connected && retryCount < 3) {
               retry = 1;
            } else {
               AppMain.showMessage("L\u1ed7i k\u1ebft n\u1ed1i. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.");
            }
         }
      } catch (Exception e) {
         // Other exceptions never trigger a reconnect.
         if(this == AppMain.socket) {
            AppMain.showMessage("L\u1ed7i k\u1ebft n\u1ed1i. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.");
         }
      } finally {
         // A socket that is not AppMain.socket ends the connecting phase and, if running is set,
         // puts GameState back to 0.
         if(this != AppMain.socket) {
            AppMain.connecting = false;
            AppMain.retryDelayMs = 20000;
            if(AppMain.running) {
               GameState.getInstance().setState(0);
            }
         }

         // Retrying starts a fresh GameSocket thread through reconnect(true); in every other case
         // this socket's streams are closed.
         if(retry != 0) {
            AppMain.retryDelayMs = 20000;
            reconnect(true);
         } else {
            this.closeOrQueue(-1);
         }

      }

   }

   /**
    * An id other than -1 queues this socket to be closed when an acknowledgement passes that id.
    * -1 closes input, output and connection now, each in its own try so that one failure does not
    * stop the others.
    */
   public final void closeOrQueue(int id) {
      if(id != -1) {
         AppMain.pendingRequests.addElement(new PendingRequest(this, id, this));
      } else {
         this.connected = false;
         if(this.input != null) {
            try {
               this.input.close();
               this.input = null;
            } catch (Exception e) {
            }
         }

         if(this.output != null) {
            try {
               this.output.close();
               this.output = null;
            } catch (Exception e) {
            }
         }

         if(this.connection != null) {
            try {
               this.connection.close();
               this.connection = null;
            } catch (Exception e) {
            }
         }

      }
   }

   public final void sendPacket(byte[] data) {
      // Every exception, including a NullPointerException when output is missing, is swallowed; a
      // queued entry stays even if the write fails.
      try {
         // The packet code is read from bytes 4 and 5 of the built bytes.
         int pkt = (data[4] & 255) << 8 | data[5];
         int deferred = 0;
         // Any send whose code is not 63 drops every queued deferred code-63 packet and removes
         // its ImageCache entry, keyed by the int at bytes 17 to 20 and the kind at byte 21.
         if(pkt != 63) {
            int index = 0;
            while(index < AppMain.sentPackets.size()) {
               Packet queued;
               if((queued = (Packet)AppMain.sentPackets.elementAt(index)).state == 2 && queued.code == 63) {
                  byte[] bytes = queued.toBytes();
                  int entryId = (bytes[17] & 255) << 24 | (bytes[18] & 255) << 16 | (bytes[19] & 255) << 8 | bytes[20] & 255;
                  byte entryKind = bytes[21];
                  ImageCache.getInstance().removeEntry(entryId, entryKind);
                  AppMain.sentPackets.removeElementAt(index);
               } else {
                  ++index;
               }
            }
         }

         // A code-63 send is deferred when five or more packets are queued, unless the int at
         // bytes 17 to 20 matches a buddy id. Example: six queued and target 42 is not a buddy, so
         // it is queued in state 2 and not written.
         if(pkt == 63 && AppMain.sentPackets.size() >= 5) {
            deferred = 1;
            int targetId = (data[17] & 255) << 24 | (data[18] & 255) << 16 | (data[19] & 255) << 8 | data[20] & 255;

            for(int i = 0; i < AppMain.buddies.length; ++i) {
               if(AppMain.buddies[i].id == targetId) {
                  deferred = 0;
                  break;
               }
            }
         }

         // Codes excluded by shouldSend are written but never queued, so no acknowledgement or
         // resend tracks them.
         if(shouldSend(pkt)) {
            Packet packet;
            (packet = new Packet(pkt, Progress.nextId, AppMain.lastSeq, deferred != 0?2:0)).load(data);
            AppMain.sentPackets.addElement(packet);
         }

         // While connecting, nothing is written. A deferred packet waits for the resend loop in
         // run or is dropped by the next send with a different code.
         if(!AppMain.connecting && deferred == 0) {
            this.output.write(data);
            this.output.flush();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Decides whether sendPacket records a code in sentPackets; only 59, 62 and 78 are left out.
    */
   public static boolean shouldSend(int kind) {
      switch(kind) {
      case 59:
      case 62:
      case 78:
         return false;
      default:
         return true;
      }
   }

   /**
    * Writes raw bytes directly, without queueing and without taking sendLock; errors are
    * swallowed.
    */
   public final void writeBytes(byte[] data) {
      try {
         this.output.write(data);
         // Uploads write their raw bytes here and nothing flushes after them
         this.output.flush();
      } catch (Exception e) {
      }
   }

   /**
    * Flush errors are swallowed.
    */
   public final void flushOutput() {
      try {
         this.output.flush();
      } catch (Exception e) {
      }
   }

   /**
    * Restarts numbering (nextId 0, lastSeq -1) before the login packet. The canvas size is sent as
    * shorts and the login type as a byte.
    */
   public final void sendHello() {
      synchronized(AppMain.sendLock) {
         Progress.nextId = 0;
         AppMain.lastSeq = -1;
         this.sendPacket(GuildData.buildLogin((byte)AppMain.currentUser.loginType, (byte)24, (short)AppMain.clientId, AppMain.deviceId, AppMain.currentUser.nickname, AppMain.currentUser.password, "vi", (short)AppMain.canvas.getWidth(), (short)AppMain.canvas.getHeight(), AppMain.getDeviceModel(), AppMain.getDeviceOs(), AppMain.clientKey));
      }
   }

   /**
    * Resets the retry budget so that later IOExceptions can again lead to up to three reconnects.
    */
   public static void clears() {
      retryCount = 0;
   }

   /**
    * Like every send helper below, takes sendLock so that building and queueing do not interleave
    * with another thread's send; code is cut to a short.
    */
   public final void sendCode(int code) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildCode((short)code));
      }
   }

   /**
    * When flag is true, RoomFormat.set(id) runs first; id itself is not put in the packet, only
    * kind and a 1 or 0 byte.
    */
   public final void sendFlag(int kind, int id, boolean flag) {
      synchronized(AppMain.sendLock) {
         byte flagByte = (byte)(flag?1:0);
         if(flag) {
            RoomFormat.set(id);
         }

         this.sendPacket(GuildData.buildValue(kind, flagByte));
      }
   }

   /**
    * RoomFormat.set(gameId) always runs. gameId and count are cast to byte, so values outside
    * -128..127 keep only their low 8 bits.
    */
   public final void sendInvite(int targetId, int bet, int gameId, int count) {
      synchronized(AppMain.sendLock) {
         RoomFormat.set(gameId);
         this.sendPacket(GuildData.buildPair(targetId, bet, (byte)gameId, (byte)count));
      }
   }

   public final void sendEmpty() {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildEmpty());
      }
   }

   /**
    * kind and movesSoFar are cast to byte before the data is attached.
    */
   public final void sendWithData(int kind, int movesSoFar, byte[] data) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildData((byte)kind, (byte)movesSoFar, data));
      }
   }

   public final void sendDataWithInt(int kind, byte[] data, int value) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildWithInt((byte)kind, data, value));
      }
   }

   public final void sendText(String text) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildText(text));
      }
   }

   public final void sendMessage(String message) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildMessage(message));
      }
   }

   public final void sendInt(int code) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildIndex(code));
      }
   }

   /**
    * code is sent as one byte, keeping only its low 8 bits.
    */
   public final void sendByte(int code) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildByte((byte)code));
      }
   }

   public final void sendToggle(boolean enabled) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildFlag((byte)(enabled?1:0)));
      }
   }

   public final void sendRefresh() {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildRefresh());
      }
   }

   public final void sendBool(boolean enabled) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildBool((byte)(enabled?1:0)));
      }
   }

   /**
    * code goes out as a single byte, so 300 is sent as 44.
    */
   public final void sendShort(int code) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildSmall((byte)code));
      }
   }

   /**
    * The timeouts are restored before the reset packet is queued.
    */
   public final void sendReset() {
      synchronized(AppMain.sendLock) {
         AppMain.maxTimeoutMs = 200000;
         AppMain.timeoutMs = 10000;
         this.sendPacket(GuildData.buildReset());
      }
   }

   /**
    * Acts only when the current screen is a RoomFormat, running is set, or force is true. Each
    * call raises retryCount, so failures go 0, 1, 2, 3, and the fourth IOException in a row shows
    * the message instead of reconnecting.
    */
   public static void reconnect(boolean force) {
      synchronized(AppMain.sendLock) {
         if((AppMain.currentScreen instanceof RoomFormat) || AppMain.running || force) {
            try {
               ++retryCount;
               AppMain.timeoutMs = 10000;
               AppMain.maxTimeoutMs = 200000;
               AppMain.retryDelayMs = 20000;
               (new Thread(new GameSocket())).start();
            } catch (Exception e) {
            }

         }
      }
   }

   public final void sendId(int id) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildId(id));
      }
   }

   public final void sendRequest(int request) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildRequest(request));
      }
   }

   public final void sendPair(int a, int b) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildPairValue(a, b));
      }
   }

   /**
    * Closes every queued old socket now instead of waiting for acknowledgements, then empties the
    * list and resets the retry budget.
    */
   public static void clearPending() {
      retryCount = 0;

      for(int i = 0; i < AppMain.pendingRequests.size(); ++i) {
         ((PendingRequest)AppMain.pendingRequests.elementAt(i)).owner.closeOrQueue(-1);
      }

      AppMain.pendingRequests.removeAllElements();
   }

   public final void sendTriple(int code, byte a, byte b) {
      synchronized(AppMain.sendLock) {
         this.sendPacket(GuildData.buildTriple(code, a, b));
      }
   }

   /**
    * Empty; the static initializer calls it after Static.regClass(65).
    */
   public static void cinitclone() {
   }
}
