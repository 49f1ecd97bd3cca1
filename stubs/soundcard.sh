#!/bin/sh
# 声卡替身（stand-in for a sound card）：启动一个只有 null sink 的 PulseAudio 服务器。
# Java Sound 的默认 ALSA 设备经 libasound2-plugins 送到这个 sink，它按真实速度接收声音后丢弃；
# `parec -d out.monitor` 可录下播放的内容。
pulseaudio --daemonize=yes -n --exit-idle-time=-1 --load="module-null-sink sink_name=out" --load=module-native-protocol-unix
