package com.dortano.multicriteriasdk.bluebooth;

public class BoothMsgToolFactory {
}
