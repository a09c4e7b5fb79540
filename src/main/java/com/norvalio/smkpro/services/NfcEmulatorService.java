package com.norvalio.smkpro.services;

import android.content.SharedPreferences;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NfcEmulatorService extends HostApduService {
  public static final Companion companion = new Companion(null);

  public static final int blocksPerSector = 8;
  private static final String tag = NfcEmulatorService.class.getSimpleName();

  private final byte[] selectHeader = new byte[]{0, -92, 4, 0};

  // AID expected in the SELECT command
  private final byte[] aid = new byte[]{-46, 118, 0, 0, -123, 1, 1};

  private final byte[] successResponse = new byte[]{-112, 0};
  private final byte[] failureResponse = new byte[]{99, 0};
  private final byte[] notFoundResponse = new byte[]{106, -126};

  // Keys accepted by the AUTH_SECTOR command, selected by the key type byte
  private final byte[] defaultKeyA = new byte[]{-1, -1, -1, -1, -1, -1};
  private final byte[] keyB = new byte[]{-45, -9, -45, -9, -45, -9};

  private Set<Byte> authenticatedSectors = new LinkedHashSet();
  private String payload = "";
  private final int blockLength = 16;
  private int blockCount;

  private final boolean isSelectAid(byte[] commandApdu) {
    byte[] slicedHeader;
    // Header, length byte and AID must all be present
    if (commandApdu.length < this.aid.length + this.selectHeader.length + 1) {
      return false;
    } else {
      slicedHeader = S6.k_2.W(
          commandApdu, l7.j_2.r(0, this.selectHeader.length));
      byte[] slicedAid = S6.k_2.W(
          commandApdu, l7.j_2.r(this.selectHeader.length + 1, this.selectHeader.length + 1 + this.aid.length));
      return Arrays.equals(slicedHeader, this.selectHeader) && Arrays.equals(slicedAid, this.aid);
    }
  }

  private final boolean authenticateSector(byte[] commandApdu) {
    p8.a_2.b_2 logger = p8.a_2.a;
    logger.o(tag).h("processAuthenticateSectorCommand");
    if (commandApdu.length < 10) {
      logger.o(tag).h("key is wrong");
      return false;
    }
    byte[] receivedKey = S6.k_2.W(commandApdu, new l7.f_2(2, 7));
    byte type = commandApdu[8];
    byte sector = commandApdu[9];
    byte[] knownKey = null;
    switch (type) {
      case 0:
        knownKey = defaultKeyA;
        break;
      case 1:
        knownKey = keyB;
        break;
      default:
    }

    if (knownKey != null && Arrays.equals(receivedKey, knownKey)) {
      logger.o(tag).h("key is correct, sector " + sector + " is authenticated");
      authenticatedSectors.add(sector);
      return true;
    } else {
      logger.o(tag).h("key is wrong");
      return false;
    }
  }

  private final int getBlockNumber(byte[] commandApdu) {
    p8.a_2.b_2 logger = p8.a_2.a;
    logger.o(tag).h("processGetBlockNumber");
    SharedPreferences preferences = this.getSharedPreferences("ndef_data", 0);

    String payload = preferences.getString("text", "Hello Reader!");
    if (payload == null) {
      payload = "Hello Reader!";
    }

    this.payload = payload;
    int blockNumbers = this.payload.length() / this.blockLength +
        (this.payload.length() % this.blockLength > 0 ? 1 : 0);

    p8.a_2.c_2 log = p8.a_2.a.o(tag);
    String plainText = this.payload;
    log.h("payload: " + plainText + ", size = " + plainText.length() + ", block numbers: " + blockNumbers);
    return blockNumbers;
  }

  private final byte[] readBlock(byte[] commandApdu) {

    if (commandApdu.length < 3) {
      return new byte[0];
    }
    int blockNum = commandApdu[2];
    p8.a_2.b_2 logger = p8.a_2.a;
    logger.o(tag).h("processReadBlock: " + blockNum + ", original block number: " + this.blockCount);
    if (blockNum >= 0 && blockNum < this.blockCount) {
      int from = blockNum * this.blockLength;
      int to = blockNum == this.blockCount - 1 ? this.payload.length() : (blockNum + 1) * this.blockLength;
      String substr = this.payload.substring(from, to);
      f7.o_2.f(substr, "substring(...)");
      Charset charset = o7.d_2.b;
      byte[] blockBytes = substr.getBytes(charset);
      f7.o_2.f(blockBytes, "getBytes(...)");
      logger.o(tag).h("send block: " + substr);
      return blockBytes;
    } else {
      Charset charset = o7.d_2.b;
      byte[] emptyBytes = "".getBytes(charset);
      f7.o_2.f(emptyBytes, "getBytes(...)");
      return emptyBytes;
    }
  }

  @Override
  public void onDeactivated(int reason) {
    this.authenticatedSectors.clear();
  }

  @Override
  public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
    f7.o_2.g(commandApdu, "commandApdu");

    String hexString =
        S6.k_2.R
            (commandApdu, " ",
                null,
                null,
                0,
                null,
                ReceivedApduFormatter.instance,
                30,
                null);
    Log.i("NfcEmulatorService", "Received APDU: " + hexString);
    p8.a_2.b_2 logger = p8.a_2.a;

    String str = "processCommandApdu received APDU (" + commandApdu.length + " bytes): " +
        S6.k_2.R(commandApdu, " ", null, null, 0, null, ResponseApduFormatter.instance, 30, null);
    logger.o(tag).h(str);

    // If this is a SELECT command for our AID, respond SUCCESS
    if (this.isSelectAid(commandApdu)) {
      logger.o(tag).h("Aid selected, return SUCCESS");
      return this.successResponse;
    }

    if (commandApdu.length >= 2 && commandApdu[0] == 11 && commandApdu[1] == 3) {
      logger.o(tag).h("GET_BLOCK_NUMBER command detected");
      // get payload blocks
      this.blockCount = this.getBlockNumber(commandApdu);
      byte[] byteArray = new byte[]{(byte) this.blockCount};
      logger.o(tag).h("block numbers: " + this.blockCount);
      return byteArray;
    }

    if (commandApdu.length >= 2 && commandApdu[0] == 11 && commandApdu[1] == 0) {
      logger.o(tag).h("AUTH_SECTOR command detected");
      boolean authResult = this.authenticateSector(commandApdu);
      return authResult ? this.successResponse : this.failureResponse;
    }

    if (commandApdu.length >= 2 && commandApdu[0] == 11 && commandApdu[1] == 1) {
      logger.o(tag).h("READ_BLOCK command detected");
      return this.readBlock(commandApdu);
    }

    if (this.authenticatedSectors.contains((byte) 0)) {
      byte[] payloadBytes = this.payload.getBytes(o7.d_2.b);
      f7.o_2.f(payloadBytes, "getBytes(...)");
      return payloadBytes;
    }
    return this.notFoundResponse;
  }

  public static final class Companion {
    public Companion(f7.h_2 marker) {
      this();
    }

    private Companion() {

    }
  }
}
