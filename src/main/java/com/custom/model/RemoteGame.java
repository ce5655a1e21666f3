package com.custom.model;

// A remote game of the config's "remoteGames" has the same name, image and link as a promoted app
public class RemoteGame extends App {
}
