package com.dortano.multicriteriasdk.otherbooth;

public class OtherTaskFactory {
}
