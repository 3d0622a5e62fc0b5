#!/bin/sh
# Builds the game and starts it in MicroEmulator's window, with the stand-ins it needs from stubs/:
# the ad server (on localhost:8090, where game.jad's Ad-Server-Url points) and ALSA's null device
# as the sound card. Needs an X display; without one: xvfb-run -a sh start.sh
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
java -cp target/classes adserver.AdServer 8090 &
trap 'kill $!' EXIT
ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:$PWD/stubs/alsa-null.conf \
  java -cp "$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar:target/car-game-1.0.jar" \
  org.microemu.app.Main --propertiesjad game.jad com.galravia.primary.Midlet
